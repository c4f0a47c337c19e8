/*
 * Binds InterestAccount items to rows of interest_account_list_item, one row per account. getView
 * inflates a row once and caches its six TextViews in a ViewHolder set as the row's tag, or takes
 * them from the tag of a recycled row. It then copies the account's name, number and the two okres
 * values as they are given. The ksiegowanieOdsetek value is resolved to a string resource, and the
 * summed odsetki amount is formatted with StringFormatter.
 */
package pl.quarirex.weles3.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import pl.quarirex.weles3.R;
import pl.quarirex.weles3.data.interest.InterestAccount;
import pl.quarirex.weles3.util.StringFormatter;

public class InterestAccountAdapter extends CustomAdapter<InterestAccount> {

    /**
     * Used both to inflate rows and to look up string resources by name each time a row is bound.
     */
    private Context context;

    public InterestAccountAdapter(Context context, List<InterestAccount> collection) {
        super(context, collection);
        this.context = context;
    }

    /**
     * Holds the views found once per inflated row; the fields are final because a row keeps the
     * same child views after inflation.
     */
    protected static class ViewHolder {

        public final TextView accountTextView;
        public final TextView numberTextView;
        public final TextView poczatekOkresuOdsetkowegoTextView;
        public final TextView koniecOkresuOdsetkowegoTextView;
        public final TextView ksiegowanieOdsetekTextView;
        public final TextView sumaNaliczonychOdsetekTextView;

        public ViewHolder(TextView accountTextView, TextView numberTextView,
                          TextView poczatekOkresuOdsetkowegoTextView, TextView koniecOkresuOdsetkowegoTextView,
                          TextView ksiegowanieOdsetekTextView, TextView sumaNaliczonychOdsetekTextView) {
            this.accountTextView = accountTextView;
            this.numberTextView = numberTextView;
            this.poczatekOkresuOdsetkowegoTextView = poczatekOkresuOdsetkowegoTextView;
            this.koniecOkresuOdsetkowegoTextView = koniecOkresuOdsetkowegoTextView;
            this.ksiegowanieOdsetekTextView = ksiegowanieOdsetekTextView;
            this.sumaNaliczonychOdsetekTextView = sumaNaliczonychOdsetekTextView;
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView accountTextView;
        TextView numberTextView;
        TextView poczatekOkresuOdsetkowegoTextView;
        TextView koniecOkresuOdsetkowegoTextView;
        TextView ksiegowanieOdsetekTextView;
        TextView sumaNaliczonychOdsetekTextView;
        // A null convertView means there is no recycled row to reuse, so a new one is inflated;
        // with attachToRoot set to false, parent only supplies layout parameters and the list adds
        // the returned view itself.
        if (convertView == null) {
            LayoutInflater m_inflater = LayoutInflater.from(context);
            convertView = m_inflater.inflate(R.layout.interest_account_list_item, parent, false);
            accountTextView = (TextView) convertView.findViewById(R.id.interest_account_name);
            numberTextView = (TextView) convertView.findViewById(R.id.interest_account_number);
            poczatekOkresuOdsetkowegoTextView = (TextView) convertView.findViewById(R.id.poczatek_okresu_odsetkowego);
            koniecOkresuOdsetkowegoTextView = (TextView) convertView.findViewById(R.id.koniec_okresu_odsetkowego);
            ksiegowanieOdsetekTextView = (TextView) convertView.findViewById(R.id.ksiegowanie_odsetek);
            sumaNaliczonychOdsetekTextView = (TextView) convertView.findViewById(R.id.suma_naliczonych_odsetek);
            convertView.setTag(new ViewHolder(accountTextView, numberTextView, poczatekOkresuOdsetkowegoTextView,
                    koniecOkresuOdsetkowegoTextView, ksiegowanieOdsetekTextView, sumaNaliczonychOdsetekTextView));
        } else {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            accountTextView = holder.accountTextView;
            numberTextView = holder.numberTextView;
            poczatekOkresuOdsetkowegoTextView = holder.poczatekOkresuOdsetkowegoTextView;
            koniecOkresuOdsetkowegoTextView = holder.koniecOkresuOdsetkowegoTextView;
            ksiegowanieOdsetekTextView = holder.ksiegowanieOdsetekTextView;
            sumaNaliczonychOdsetekTextView = holder.sumaNaliczonychOdsetekTextView;
        }
        InterestAccount interestAccount = getItem(position);
        accountTextView.setText(interestAccount.getName());
        numberTextView.setText(interestAccount.getNumber());
        poczatekOkresuOdsetkowegoTextView.setText(interestAccount.getPoczatekOkresuOdsetkowego());
        koniecOkresuOdsetkowegoTextView.setText(interestAccount.getKoniecOkresuOdsetkowego());
        // Looks up a string resource whose name equals the stored ksiegowanieOdsetek value. That
        // value must be the name of an existing string resource in this package, because
        // getIdentifier returns 0 when nothing matches and getString(0) then throws
        // Resources.NotFoundException.
        int id = context.getResources().
                getIdentifier(interestAccount.getKsiegowanieOdsetek(), "string", context.getPackageName());
        ksiegowanieOdsetekTextView.setText(context.getResources().getString(id));
        // The summed amount goes through formatPriceValue with null as its second argument, the
        // same call that InterestDetailAdapter makes for its two zaleglosc columns.
        String sumaNaliczonychOdsetekText = StringFormatter.formatPriceValue(interestAccount.getSumaNaliczonychOdsetek(), null);
        sumaNaliczonychOdsetekTextView.setText(sumaNaliczonychOdsetekText);
        return convertView;
    }


}
