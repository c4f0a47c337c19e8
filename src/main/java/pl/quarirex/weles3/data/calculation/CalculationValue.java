/*
 * Holds one account entry whose amount counts as a charge or a payment depending on a flag, and
 * exposes it split by kind or as a signed balance.
 */
package pl.quarirex.weles3.data.calculation;

public class CalculationValue {
    private String content;
    private String date;
    private boolean isCharge;
    private double value;
    private String document;


    public CalculationValue(String document, String content, String date, boolean isCharge, double value) {
        this.document = document;
        this.content = content;
        this.date = date;
        this.isCharge = isCharge;
        this.value = value;
    }

    public String getDocument() {
        return document;
    }

    public String getDate() {
        return date;
    }

    public double getValue() {
        return value;
    }

    public boolean isCharge() {
        return isCharge;
    }

    public double getCharge() {
        return isCharge ? value : 0d;
    }

    public double getPayment() {
        return isCharge ? 0d : value;
    }

    public String getContent() {
        return content;
    }

    /**
     * Charges reduce the balance: an amount of 50 gives -50 when flagged as a charge and 50
     * otherwise.
     */
    public double getBalance() {
        return isCharge ? -1d * value : value;
    }

}
