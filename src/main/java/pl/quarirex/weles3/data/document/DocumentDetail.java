/*
 * Holds one billing line with its current and previously billed amounts, and renders it as up to
 * three text lines for display. DocumentManager.getDocumentGeneral builds each instance from a
 * "jj" row. getContent then reads the fields and calls getTaxRate to turn a rate, or a negative
 * code, into text.
 */
package pl.quarirex.weles3.data.document;

import android.content.Context;

import pl.quarirex.weles3.R;
import pl.quarirex.weles3.util.StringFormatter;

public class DocumentDetail {

    private String name;
    private String group;

    private double quantity;
    private double rate;
    private double value;
    private double billedValue;
    private double tax;
    private double billedTax;
    private double taxRate;
    private double billedTaxRate;
    private String unit;

    /**
     * Parameter order differs from the JSON layout: rate follows quantity, and unit comes before
     * billedTaxRate, so callers must match it by position.
     */
    public DocumentDetail(String name, String group, double quantity, double rate, double value, double billedValue, double tax, double billedTax, double taxRate, String unit, double billedTaxRate) {
        this.name = name;
        this.group = group;
        this.quantity = quantity;
        this.rate = rate;
        this.value = value;
        this.billedValue = billedValue;
        this.tax = tax;
        this.billedTax = billedTax;
        this.taxRate = taxRate;
        this.billedTaxRate = billedTaxRate;
        this.unit = unit;
    }

    public String getName() {
        return name;
    }

    public String getGroup() {
        return group;
    }

    public String getContent(Context context) {
        StringBuilder sb = new StringBuilder();
        // The first line shows the full amount value + billedValue; for example, value 10 and
        // billedValue 40 show 50.
        sb.append(StringFormatter.formatValue(quantity)).append(" ").append(unit).append(" * ").append(StringFormatter.formatValue(rate)).append(" = ").append(StringFormatter.formatPriceValue(value + billedValue, null));
        if(taxRate != -2) sb.append(" ").append(context.getResources().getString(R.string.document_detail_w_tym)).append(" ").append(StringFormatter.formatPriceValue(tax + billedTax, null)).append(" ").append(context.getResources().getString(R.string.document_detail_tax)).append(" ").append(getTaxRate(context, taxRate));
        // The extra lines appear only when something was billed before. Continuing the example,
        // they show 40 as the earlier amount and 10 as the difference, because value alone holds
        // the change.
        if(billedValue != 0 || billedTax != 0) {
            sb.append("\n").append(context.getResources().getString(R.string.document_detail_bylo)).append(" ").append(StringFormatter.formatPriceValue(billedValue, null));
            if(billedTaxRate != -2) sb.append(" ").append(context.getResources().getString(R.string.document_detail_w_tym)).append(" ").append(StringFormatter.formatPriceValue(billedTax, null)).append(" ").append(context.getResources().getString(R.string.document_detail_tax)).append(" ").append(getTaxRate(context, billedTaxRate));
            sb.append("\n").append(context.getResources().getString(R.string.document_detail_roznica)).append(" ").append(StringFormatter.formatPriceValue(value, null));
            // This tax suffix is added when either rate is not -2, and it ends with the tax label
            // and no rate text.
            if(taxRate != -2 || billedTaxRate != -2) sb.append(" ").append(context.getResources().getString(R.string.document_detail_w_tym)).append(" ").append(StringFormatter.formatPriceValue(tax, null)).append(" ").append(context.getResources().getString(R.string.document_detail_tax));
        }
        return sb.toString();
    }

    private static String getTaxRate(Context context, double taxRate) {
        // Negative values -1, -2 and -3 are special tax codes shown as text labels
        int rate = (int)taxRate;
        // Codes are checked on the truncated value, and the int cast rounds toward zero, so -1.5
        // also counts as -1 here.
        if(rate == -1) return context.getResources().getString(R.string.document_detail_zw);
        if(rate == -2) return context.getResources().getString(R.string.document_detail_nd);
        if(rate == -3) return context.getResources().getString(R.string.document_detail_np);
        // Only non-negative rates get " %". A value like -0.5 truncates to 0, matches no code, and
        // falls through to the bare number below.
        if(taxRate >= 0) return StringFormatter.formatValue(taxRate) + " %";
        return StringFormatter.formatValue(taxRate);
    }

}
