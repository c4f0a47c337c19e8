/*
 * Fills rows of a list with single calculation entries, showing the date, document, content and
 * formatted amount, plus a label saying whether the entry is a charge or a payment. It builds on
 * the generic adapter for counting and item lookup, and caches the five text views of each
 * inflated row in a holder set as the view's tag. Each item's charge flag picks both the label
 * text and the amount's color: red for a charge, green otherwise.
 */
package pl.quarirex.weles3.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import pl.quarirex.weles3.R;
import pl.quarirex.weles3.data.calculation.CalculationValue;
import pl.quarirex.weles3.util.StringFormatter;

public class CalculationValueAdapter extends CustomAdapter<CalculationValue> {

    private Context context;

    public CalculationValueAdapter(Context context, List<CalculationValue> collection) {
        super(context, collection);
        this.context = context;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if(convertView == null) {
            // Inflated without attaching to the parent; the list adds the returned row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.calculation_value_list_item, parent, false);

            TextView dateTextView = (TextView) convertView.findViewById(R.id.calculation_value_date);
            TextView documentTextView = (TextView) convertView.findViewById(R.id.calculation_value_document);
            TextView contentTextView = (TextView) convertView.findViewById(R.id.calculation_value_content);
            TextView valueTextView = (TextView) convertView.findViewById(R.id.calculation_value_value);
            TextView valueTextTextView = (TextView) convertView.findViewById(R.id.calculation_value_value_text);

            viewHolder = new CalculationValueAdapter.ViewHolder(dateTextView, documentTextView, contentTextView, valueTextView, valueTextTextView);
            convertView.setTag(viewHolder);
        } else {
            // The holder comes from the tag set when this row was first inflated.
            viewHolder =  (CalculationValueAdapter.ViewHolder) convertView.getTag();
        }

        TextView dateTextView = viewHolder.dateTextView;
        TextView documentTextView = viewHolder.documentTextView;
        TextView contentTextView = viewHolder.contentTextView;
        TextView valueTextView = viewHolder.valueTextView;
        TextView valueTextTextView = viewHolder.valueTextTextView;

        CalculationValue calculationValue = getItem(position);
        dateTextView.setText(calculationValue.getDate());
        documentTextView.setText(calculationValue.getDocument());
        contentTextView.setText(calculationValue.getContent());
        // Unlike the other calculation lists, the amount is not rounded here, and its sign plays
        // no part in its color; only isCharge decides.
        valueTextView.setText(StringFormatter.formatPriceValue(calculationValue.getValue(), null));
        String chargeText;
        // The flag is read twice, once for the label and once for the color, so both follow the
        // same item state as long as isCharge returns the same value each time.
        if(calculationValue.isCharge()) {
            chargeText = context.getResources().getString(R.string.calculation_value_charge);
        } else {
            chargeText = context.getResources().getString(R.string.calculation_value_payment);
        }
        valueTextTextView.setText(chargeText);
        // Both branches set a color, so a recycled row never keeps the previous entry's color.
        if(calculationValue.isCharge()) {
            valueTextView.setTextColor(Color.RED);
        } else {
            valueTextView.setTextColor(Color.parseColor("#0f7a01"));
        }

        return convertView;
    }

    protected static class ViewHolder {
        public final TextView dateTextView;
        public final TextView documentTextView;
        public final TextView contentTextView;
        public final TextView valueTextView;
        public final TextView valueTextTextView;

        public ViewHolder(TextView dateTextViewParam, TextView documentTextViewParam, TextView contentTextViewParam, TextView valueTextViewParam, TextView valueTextTextViewParam) {
            this.dateTextView = dateTextViewParam;
            this.documentTextView = documentTextViewParam;
            this.contentTextView = contentTextViewParam;
            this.valueTextView = valueTextViewParam;
            this.valueTextTextView = valueTextTextViewParam;
        }
    }
}
