/*
 * Fills rows of a list with calculation accounts, showing each account's name, number and
 * formatted balance, with the balance colored by its sign. It extends the generic adapter, which
 * supplies the item count and lookup by position, and replaces only row building. Each row's text
 * views are found once when the row is inflated and cached in a holder stored as the view's tag,
 * so recycled rows skip the lookups.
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
import pl.quarirex.weles3.data.calculation.CalculationAccount;
import pl.quarirex.weles3.util.StringFormatter;

public class CalculationAccountAdapter extends CustomAdapter<CalculationAccount> {

    /**
     * Kept here because the base class keeps its own copy private; used to get the inflater.
     */
    private Context context;

    public CalculationAccountAdapter(Context context, List<CalculationAccount> collection) {
        super(context, collection);
        this.context = context;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // A null convertView means no row is available for reuse, so a new one is inflated from
        // the account layout without attaching it to the parent, which the list does itself.
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.calculation_account_list_item, parent, false);
            //text views
            TextView calculationAccountNameTextView = (TextView) convertView.findViewById(R.id.calculation_account_name);
            TextView calculationAccountBalanceTextView = (TextView) convertView.findViewById(R.id.calculation_account_balance);
            TextView calculationAccountNumberTextView = (TextView) convertView.findViewById(R.id.calculation_account_number);

            viewHolder = new CalculationAccountAdapter.ViewHolder(calculationAccountNameTextView, calculationAccountBalanceTextView, calculationAccountNumberTextView);
            convertView.setTag(viewHolder);

        } else {
            //get view holder back...much faster than inflate...
            viewHolder = (CalculationAccountAdapter.ViewHolder) convertView.getTag();
        }

        TextView nameTextView = viewHolder.nameTextView;
        TextView balanceTextView = viewHolder.balanceTextView;
        TextView numberTextView = viewHolder.numberTextView;

        // Every field is rewritten on each call, recycled or not, so no text from the row's
        // previous account remains.
        CalculationAccount  calculationAccount = getItem(position);
        nameTextView.setText(calculationAccount.getName());
        numberTextView.setText(calculationAccount.getNumber());
        double balance = calculationAccount.getBalance();
        // The raw, unrounded balance goes to the formatter and to the sign test below, so a tiny
        // residue such as -0.0000001 still counts as negative here.
        balanceTextView.setText(StringFormatter.formatPriceValue(balance, null));

        // Negative balances are red. Positive ones take the color literal repeated across these
        // adapters, so change it in all of them together. A balance of exactly 0.0 takes the
        // name's color, so a recycled row drops its earlier color.
        if(balance < 0.0) {
            balanceTextView.setTextColor(Color.RED);
        } else if(balance > 0.0) {
            balanceTextView.setTextColor(Color.parseColor("#0f7a01"));
        } else {
            balanceTextView.setTextColor(nameTextView.getTextColors());
        }

        return convertView;
    }

    protected static class ViewHolder {
        public final TextView nameTextView;
        public final TextView balanceTextView;
        public final TextView numberTextView;


        public ViewHolder(TextView nameTextViewParam, TextView balanceTextViewParam, TextView numberTextViewParam) {
            this.nameTextView = nameTextViewParam;
            this.balanceTextView = balanceTextViewParam;
            this.numberTextView = numberTextViewParam;
        }
    }
}
