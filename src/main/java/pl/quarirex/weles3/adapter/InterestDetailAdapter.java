/*
 * Binds InterestDetail items to rows of interest_detail_list_item. Each row shows two okres
 * bounds, two zaleglosc amounts, a day count, a rate and two odsetki values. getView inflates a
 * row when no recycled view is given and caches its eight TextViews in a ViewHolder tag; otherwise
 * it reads them from that tag. It then writes each field: the okres bounds as returned, liczbaDni
 * through Integer.toString, the rate through StringFormatter.formatValue, and the four amounts
 * through StringFormatter.formatPriceValue.
 */
package pl.quarirex.weles3.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import pl.quarirex.weles3.R;
import pl.quarirex.weles3.data.interest.InterestDetail;
import pl.quarirex.weles3.util.StringFormatter;

public class InterestDetailAdapter extends CustomAdapter<InterestDetail> {

    /**
     * Needed for LayoutInflater.from in getView; the superclass receives the same Context.
     */
    private Context context;

    public InterestDetailAdapter(Context context, List<InterestDetail> collection) {
        super(context, collection);
        this.context = context;
    }

    /**
     * The eight fields map one to one onto the ids looked up in getView. The constructor's
     * argument order must match the order of the call there. All parameters share the TextView
     * type, so a swap would still compile but would bind values to the wrong columns.
     */
    protected static class ViewHolder {

        public final TextView poczatekOkresuZaleglosciTextView;
        public final TextView koniecOkresuZaleglosciTextView;
        public final TextView zalegloscGlownaTextView;
        public final TextView zalegloscOdsetkowaTextView;
        public final TextView liczbaDniTextView;
        public final TextView stopaOdsetkowaTextView;
        public final TextView wartoscOdsetkowaTextView;
        public final TextView wartoscOdsetkowaNarastajacoTextView;

        public ViewHolder(TextView poczatekOkresuZaleglosciTextView, TextView koniecOkresuZaleglosciTextView,
                          TextView zalegloscGlownaTextView, TextView zalegloscOdsetkowaTextView, TextView liczbaDniTextView, TextView stopaOdsetkowaTextView,
                          TextView wartoscOdsetkowaTextView, TextView wartoscOdsetkowaNarastajacoTextView) {
            this.poczatekOkresuZaleglosciTextView = poczatekOkresuZaleglosciTextView;
            this.koniecOkresuZaleglosciTextView = koniecOkresuZaleglosciTextView;
            this.zalegloscGlownaTextView = zalegloscGlownaTextView;
            this.zalegloscOdsetkowaTextView = zalegloscOdsetkowaTextView;
            this.liczbaDniTextView = liczbaDniTextView;
            this.stopaOdsetkowaTextView = stopaOdsetkowaTextView;
            this.wartoscOdsetkowaTextView = wartoscOdsetkowaTextView;
            this.wartoscOdsetkowaNarastajacoTextView = wartoscOdsetkowaNarastajacoTextView;
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView poczatekOkresuZaleglosciTextView;
        TextView koniecOkresuZaleglosciTextView;
        TextView zalegloscGlownaTextView;
        TextView zalegloscOdsetkowaTextView;
        TextView liczbaDniTextView;
        TextView stopaOdsetkowaTextView;
        TextView wartoscOdsetkowaTextView;
        TextView wartoscOdsetkowaNarastajacoTextView;
        // Each id looked up in this branch must exist in interest_detail_list_item, since
        // findViewById returns null for a missing id and the later setText calls would then throw.
        if (convertView == null) {
            LayoutInflater m_inflater = LayoutInflater.from(context);
            convertView = m_inflater.inflate(R.layout.interest_detail_list_item, parent, false);
            poczatekOkresuZaleglosciTextView = (TextView) convertView.findViewById(R.id.poczatek_okresu_zaleglosci);
            koniecOkresuZaleglosciTextView = (TextView) convertView.findViewById(R.id.koniec_okresu_zaleglosci);
            zalegloscGlownaTextView = (TextView) convertView.findViewById(R.id.zaleglosc_glowna);
            zalegloscOdsetkowaTextView = (TextView) convertView.findViewById(R.id.zaleglosc_odsetkowa);
            liczbaDniTextView = (TextView) convertView.findViewById(R.id.liczba_dni);
            stopaOdsetkowaTextView = (TextView) convertView.findViewById(R.id.stopa_odsetkowa);
            wartoscOdsetkowaTextView = (TextView) convertView.findViewById(R.id.wartosc_odsetek);
            wartoscOdsetkowaNarastajacoTextView = (TextView) convertView.findViewById(R.id.wartosc_odsetek_narastajaco);
            convertView.setTag(new ViewHolder(poczatekOkresuZaleglosciTextView, koniecOkresuZaleglosciTextView,
                    zalegloscGlownaTextView, zalegloscOdsetkowaTextView, liczbaDniTextView, stopaOdsetkowaTextView,
                    wartoscOdsetkowaTextView, wartoscOdsetkowaNarastajacoTextView));
        } else {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            poczatekOkresuZaleglosciTextView = holder.poczatekOkresuZaleglosciTextView;
            koniecOkresuZaleglosciTextView = holder.koniecOkresuZaleglosciTextView;
            zalegloscGlownaTextView = holder.zalegloscGlownaTextView;
            zalegloscOdsetkowaTextView = holder.zalegloscOdsetkowaTextView;
            liczbaDniTextView = holder.liczbaDniTextView;
            stopaOdsetkowaTextView = holder.stopaOdsetkowaTextView;
            wartoscOdsetkowaTextView = holder.wartoscOdsetkowaTextView;
            wartoscOdsetkowaNarastajacoTextView = holder.wartoscOdsetkowaNarastajacoTextView;
        }
        InterestDetail interestDetail = getItem(position);
        poczatekOkresuZaleglosciTextView.setText(interestDetail.getPoczatekOkresuZaleglosci());
        koniecOkresuZaleglosciTextView.setText(interestDetail.getKoniecOkresuZaleglosci());
        String zalegloscGlownaText = StringFormatter.formatPriceValue(interestDetail.getZalegloscGlowna(), null);
        zalegloscGlownaTextView.setText(zalegloscGlownaText);
        String zalegloscOdsetkowaText = StringFormatter.formatPriceValue(interestDetail.getZalegloscOdsetkowa(), null);
        zalegloscOdsetkowaTextView.setText(zalegloscOdsetkowaText);
        // Integer.toString is required because setText(int) would treat the number as a string
        // resource id; 30 days would be looked up as resource 30 instead of being shown as "30".
        liczbaDniTextView.setText(Integer.toString(interestDetail.getLiczbaDni()));
        String stopaOdsetkowaText = StringFormatter.formatValue(interestDetail.getStopaOdsetkowa());
        stopaOdsetkowaTextView.setText(stopaOdsetkowaText);
        // Both odsetki value columns pass "0.0000" as the second argument of formatPriceValue,
        // where the zaleglosc columns above pass null. This lets these two columns be formatted
        // apart from the amounts above.
        String wartoscOdsetkowaText = StringFormatter.formatPriceValue(interestDetail.getWartoscOdsetek(), "0.0000");
        wartoscOdsetkowaTextView.setText(wartoscOdsetkowaText);
        String wartoscOdsetkowaNarastajacoText = StringFormatter.formatPriceValue(interestDetail.getWartoscOdsetekNarastajaco(), "0.0000");
        wartoscOdsetkowaNarastajacoTextView.setText(wartoscOdsetkowaNarastajacoText);
        return convertView;
    }


}
