/*
 * Holds an account's name, number and periods. The balance is not stored but summed over the
 * periods on every getBalance call, so adding a period changes it at once.
 */
package pl.quarirex.weles3.data.calculation;

import java.util.ArrayList;
import java.util.List;

/**
 * An account with its periods in the order they were added.
 */
public class CalculationAccount {
    private int id;
    private String name;
    private String number;
    /**
     * Created empty in the constructor, so an account with no periods has a balance of 0.0.
     */
    private List<CalculationPeriod> periods;

    public CalculationAccount(int id, String name, String number) {
        this.id = id;
        this.name = name;
        this.number = number;
        periods = new ArrayList<>();
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    /**
     * The sum of every period's payments less its charges.
     */
    public double getBalance() {
        double balance = 0.0d;
        for (CalculationPeriod period : periods) {
            balance += period.getBalanceFromCurrentMonth();
        }
        return balance;
    }

    /**
     * Returns the live list: CalculationPeriod finds its predecessor in it.
     */
    public List<CalculationPeriod> getPeriods() {
        return periods;
    }

    public CalculationPeriod getPeriod(int position) {
        // A position outside 0 to size - 1 throws IndexOutOfBoundsException, as List.get does.
        return periods.get(position);
    }

    public void addCalculationPeriod(CalculationPeriod period) {
        periods.add(period);
    }
}
