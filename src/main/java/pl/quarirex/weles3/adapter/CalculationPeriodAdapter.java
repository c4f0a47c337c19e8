/*
 * Fills rows of a list with calculation periods, showing a month label, that month's payment and
 * charge, and the running balance including earlier months. Rows are inflated once and their four
 * text views cached in a holder kept as the view's tag, then every field is set again for the item
 * at the given position. Payments are always green and charges always red; only the balance is
 * colored by its sign.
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
import pl.quarirex.weles3.data.calculation.CalculationPeriod;
import pl.quarirex.weles3.util.StringFormatter;

public class CalculationPeriodAdapter extends CustomAdapter<CalculationPeriod> {

    private Context context;

    public CalculationPeriodAdapter(Context context, List<CalculationPeriod> collection) {
        super(context, collection);
        this.context = context;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.calculation_period_list_item, parent, false);

            TextView dateTextView = (TextView) convertView.findViewById(R.id.calculation_period_date);
            TextView chargeTextView = (TextView) convertView.findViewById(R.id.calculation_period_charge);
            TextView paymentTextView = (TextView) convertView.findViewById(R.id.calculation_period_payment);
            TextView balanceTextView = (TextView) convertView.findViewById(R.id.calculation_period_balance);

            viewHolder = new CalculationPeriodAdapter.ViewHolder(dateTextView, chargeTextView, paymentTextView, balanceTextView);
            convertView.setTag(viewHolder);
        } else {
            // The cast assumes the tag was set by this adapter's own inflation branch above.
            viewHolder =  (CalculationPeriodAdapter.ViewHolder) convertView.getTag();
        }

        TextView dateTextView = viewHolder.dateTextView;
        TextView chargeTextView = viewHolder.chargeTextView;
        TextView paymentTextView = viewHolder.paymentTextView;
        TextView balanceTextView = viewHolder.balanceTextView;

        CalculationPeriod calculationPeriod = getItem(position);
        String date = "";
        // The exact date 1000-01-01 is shown as a fixed string resource rather than a date. Any
        // other date is cut to its first seven characters, so 2019-03-15 shows as 2019-03, which
        // means the date must be at least seven characters long or substring throws.
        if(calculationPeriod.getDate().equals("1000-01-01")) {
            date = context.getResources().getString(R.string.calculation_period_bo);
        } else {
            date = calculationPeriod.getDate().substring(0, 7);
        }
        dateTextView.setText(date);
        // Index 0 of the returned array is read as the payment and index 1 as the charge, so the
        // array needs at least two entries.
        double[] valuesTable = calculationPeriod.getPaymentAndChargeFromCurrentMonth();
        // Rounding to five decimals trims floating residue before display: 12.3456789 becomes
        // 1234567.89, rounds to 1234568 and divides back to 12.34568.
        double payment = Math.round(valuesTable[0] * 100000.0) / 100000.0;
        double charge = Math.round(valuesTable[1] * 100000.0) / 100000.0;
        paymentTextView.setText(StringFormatter.formatPriceValue(payment, null));
        paymentTextView.setTextColor(Color.parseColor("#0f7a01"));
        chargeTextView.setText(StringFormatter.formatPriceValue(charge, null));
        chargeTextView.setTextColor(Color.RED);
        // Rounding happens before the sign test, so a residue such as -0.000000001 rounds to 0.0
        // and is not painted red; it takes the date's color.
        double balance = Math.round(calculationPeriod.getBalanceWithPreviousMonths() * 100000.0) / 100000.0;
        balanceTextView.setText(StringFormatter.formatPriceValue(balance, null));
        if(balance < 0.0) balanceTextView.setTextColor(Color.RED);        else if(balance > 0.0) balanceTextView.setTextColor(Color.parseColor("#0f7a01"));
        else balanceTextView.setTextColor(dateTextView.getTextColors());

        return convertView;
    }

    protected static class ViewHolder {
        public final TextView dateTextView;
        public final TextView chargeTextView;
        public final TextView paymentTextView;
        public final TextView balanceTextView;

        public ViewHolder(TextView dateTextViewParam, TextView chargeTextViewParam, TextView paymentTextViewParam, TextView balanceTextViewParam) {
            this.dateTextView = dateTextViewParam;
            this.chargeTextView = chargeTextViewParam;
            this.paymentTextView = paymentTextViewParam;
            this.balanceTextView = balanceTextViewParam;
        }
    }
}
