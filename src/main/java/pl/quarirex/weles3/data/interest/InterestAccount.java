/*
 * Holds one interest period of an account together with its detail rows. InterestManager creates
 * one instance per period, so an account with two periods appears as two instances with the same
 * name and number. Detail rows are appended after construction through addDetail.
 */
package pl.quarirex.weles3.data.interest;

import java.util.ArrayList;
import java.util.List;

public class InterestAccount {

    private String name;
    private String number;
    private String poczatekOkresuOdsetkowego;
    private String koniecOkresuOdsetkowego;
    private String ksiegowanieOdsetek;
    private double sumaNaliczonychOdsetek;

    private List<InterestDetail> details;

    public InterestAccount(String name, String number, String poczatekOkresuOdsetkowego, String koniecOkresuOdsetkowego,
                           String ksiegowanieOdsetek, double sumaNaliczonychOdsetek) {

        this.name = name;
        this.number = number;
        this.poczatekOkresuOdsetkowego = poczatekOkresuOdsetkowego;
        this.koniecOkresuOdsetkowego = koniecOkresuOdsetkowego;
        this.ksiegowanieOdsetek = ksiegowanieOdsetek;
        this.sumaNaliczonychOdsetek = sumaNaliczonychOdsetek;

        // Starts empty so getDetails never returns null; getDetails returns this same list, so
        // changes made by callers show here too.
        details = new ArrayList<>();
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getPoczatekOkresuOdsetkowego() {
        return poczatekOkresuOdsetkowego;
    }

    public String getKoniecOkresuOdsetkowego() {
        return koniecOkresuOdsetkowego;
    }

    public String getKsiegowanieOdsetek() {
        return ksiegowanieOdsetek;
    }

    public double getSumaNaliczonychOdsetek() {
        return sumaNaliczonychOdsetek;
    }

    /**
     * Returns only the name, so separate periods of one account print identically.
     */
    @Override
    public String toString() {
        return name;
    }

    public void addDetail(InterestDetail detail) {

        details.add(detail);
    }

    public List<InterestDetail> getDetails() {
        return details;
    }
}
