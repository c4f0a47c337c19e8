/*
 * Read-only holder for one detail row of an interest period, stored exactly as parsed with no
 * calculation or checking.
 */
package pl.quarirex.weles3.data.interest;

public class InterestDetail {

    private String poczatekOkresuZaleglosci;
    private String koniecOkresuZaleglosci;
    private double zalegloscGlowna;
    private double zalegloscOdsetkowa;
    private int liczbaDni;
    private double stopaOdsetkowa;
    private double wartoscOdsetek;
    private double wartoscOdsetekNarastajaco;

    /**
     * InterestManager.init fills these parameters in order from positions 1 to 8 of a detail row
     * and skips position 0. liczbaDni is read as an int, the two leading fields as text, and every
     * other number as a double.
     */
    public InterestDetail(String poczatekOkresuZaleglosci, String koniecOkresuZaleglosci, double zalegloscGlowna,
                          double zalegloscOdsetkowa, int liczbaDni, double stopaOdsetkowa, double wartoscOdsetek,
                          double wartoscOdsetekNarastajaco) {

        this.poczatekOkresuZaleglosci = poczatekOkresuZaleglosci;
        this.koniecOkresuZaleglosci = koniecOkresuZaleglosci;
        this.zalegloscGlowna = zalegloscGlowna;
        this.zalegloscOdsetkowa = zalegloscOdsetkowa;
        this.liczbaDni = liczbaDni;
        this.stopaOdsetkowa = stopaOdsetkowa;
        this.wartoscOdsetek = wartoscOdsetek;
        this.wartoscOdsetekNarastajaco = wartoscOdsetekNarastajaco;
    }

    public String getPoczatekOkresuZaleglosci() {
        return poczatekOkresuZaleglosci;
    }

    public String getKoniecOkresuZaleglosci() {
        return koniecOkresuZaleglosci;
    }

    public double getZalegloscGlowna() {
        return zalegloscGlowna;
    }

    public double getZalegloscOdsetkowa() {
        return zalegloscOdsetkowa;
    }

    public int getLiczbaDni() {
        return liczbaDni;
    }

    public double getStopaOdsetkowa() {
        return stopaOdsetkowa;
    }

    public double getWartoscOdsetek() {
        return wartoscOdsetek;
    }

    public double getWartoscOdsetekNarastajaco() {
        return wartoscOdsetekNarastajaco;
    }
}
