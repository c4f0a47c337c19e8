/*
 * Groups one period's entries and sums them, either alone or together with every earlier period in
 * the parent list it was given.
 */
package pl.quarirex.weles3.data.calculation;

import java.util.ArrayList;
import java.util.List;

public class CalculationPeriod {
    private String date;
    private List<CalculationValue> values;

    private List<CalculationPeriod> parent;

    public CalculationPeriod(String date, List<CalculationPeriod> parent) {
        this.date = date;
        values = new ArrayList<>();
        this.parent = parent;
    }

    public String getDate() {
        return date;
    }

    public void addValue(CalculationValue value) {
        values.add(value);
    }

    public List<CalculationValue> getValues() {
        return values;
    }

    /**
     * Recurses through preceding periods: with current sums 10, -5 and 20 the third returns 20 +
     * (-5 + 10) = 25. A period that is first in its parent list, or missing from it, returns only
     * its own sum.
     */
    public double getBalanceWithPreviousMonths() {
        double balance = getBalanceFromCurrentMonth();
        int index = parent.indexOf(this);
        if (index > 0) {
            balance += parent.get(index - 1).getBalanceWithPreviousMonths();
        }

        return balance;
    }

    public double getBalanceFromCurrentMonth() {
        double balance = 0.0d;

        for (int i = 0; i < values.size(); i++) {
            balance += values.get(i).getBalance();
        }
        return balance;
    }


    /**
     * Returns payments at index 0 and charges at index 1, with charges not negated.
     */
    public double[] getPaymentAndChargeFromCurrentMonth() {
        double[] balance = {0.0d, 0.0d};
        for (int i = 0; i < values.size(); i++) {
            balance[0] += values.get(i).getPayment();
            balance[1] += values.get(i).getCharge();
        }
        return balance;

    }
}
