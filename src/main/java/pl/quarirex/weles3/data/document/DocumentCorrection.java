/*
 * Holds one parsed correction entry and renders it as a one-line text summary.
 * DocumentManager.getDocumentCorrections builds one instance for each innermost entry of a "bb"
 * section. All fields are fixed at construction, and besides the rendered text only name, group,
 * document and lp are exposed.
 */
package pl.quarirex.weles3.data.document;

import android.content.Context;

import pl.quarirex.weles3.R;
import pl.quarirex.weles3.util.StringFormatter;

public class DocumentCorrection {

    private String name;
    private String group;
    private String document;

    private double rate;
    private double quantity;
    private double value;
    private double taxValue;
    private double taxRate;
    private String unit;
    private int lp;

    public DocumentCorrection(String name, String group, String document, double rate, double quantity, double value, double taxValue, double taxRate, String unit, int lp) {
        this.name = name;
        this.group = group;
        this.document = document;
        this.rate = rate;
        this.quantity = quantity;
        this.value = value;
        this.taxValue = taxValue;
        this.taxRate = taxRate;
        this.unit = unit;
        this.lp = lp;
    }

    public String getName() {
        return name;
    }

    public String getGroup() {
        return group;
    }

    public String getDocument() {
        return document;
    }

    public int getLp() {
        return lp;
    }

    public String getContent(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append(StringFormatter.formatValue(quantity)).append(" ").append(unit).append(" * ").append(StringFormatter.formatValue(rate)).append(" = ").append(StringFormatter.formatPriceValue(value, null));
        // The tax part is left out only when taxRate is exactly -2. Any other value, negative ones
        // included, is printed as a number followed by " %", unlike DocumentDetail, which maps
        // negative codes to labels.
        if(taxRate != -2) sb.append(" ").append(context.getResources().getString(R.string.document_correction_w_tym)).append(" ").append(StringFormatter.formatPriceValue(taxValue, null)).append(" ").append(context.getResources().getString(R.string.document_correction_tax)).append(" ").append(StringFormatter.formatValue(taxRate)).append(" %");
        return sb.toString();
    }

}
