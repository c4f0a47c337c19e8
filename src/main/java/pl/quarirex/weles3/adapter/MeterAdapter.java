/*
 * Binds Meter items to rows of meter_list_item and changes which parts of a row are visible
 * according to the meter's state. getView inflates a row and caches seven TextViews and a
 * RelativeLayout wrapper in a ViewHolder tag, or reuses those from a recycled row. A closed meter
 * hides the wrapper and shows the name line and a closed label. An open meter shows the wrapper
 * with the start date, and shows the end date and localization pairs only when the meter reports
 * them as set.
 */
package pl.quarirex.weles3.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import pl.quarirex.weles3.R;
import pl.quarirex.weles3.data.meter.Meter;

public class MeterAdapter extends CustomAdapter<Meter> {

    /**
     * Context used only to get the LayoutInflater for newly inflated rows.
     */
    private Context context;

    public MeterAdapter(Context context, List<Meter> collection) {
        super(context, collection);
        this.context = context;
    }

    /**
     * Holds each value view together with its companion view (the ...TextTextView fields); the
     * code always shows and hides the two as a pair.
     */
    protected static class ViewHolder {

        public final TextView nameTextView;
        public final TextView startDateTextView;
        public final TextView endDateTextView;
        public final TextView endDateTextTextView;
        public final TextView localizationTextView;
        public final TextView localizationTextTextView;
        public final TextView closedTextView;
        public final RelativeLayout wrapperRelativeLayout;

        public ViewHolder(TextView nameTextView, TextView startDateTextView,
                          TextView endDateTextView, TextView endDateTextTextView, TextView localizationTextView,
                          TextView localizationTextTextView, TextView closedTextView, RelativeLayout wrapperRelativeLayout) {
            this.nameTextView = nameTextView;
            this.startDateTextView = startDateTextView;
            this.endDateTextView = endDateTextView;
            this.endDateTextTextView = endDateTextTextView;
            this.localizationTextView = localizationTextView;
            this.localizationTextTextView = localizationTextTextView;
            this.closedTextView = closedTextView;
            this.wrapperRelativeLayout = wrapperRelativeLayout;
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView nameTextView;
        TextView startDateTextView;
        TextView endDateTextView;
        TextView endDateTextTextView;
        TextView localizationTextView;
        TextView localizationTextTextView;
        TextView closedTextView;
        RelativeLayout wrapperRelativeLayout;
        if (convertView == null) {
            LayoutInflater m_inflater = LayoutInflater.from(context);
            convertView = m_inflater.inflate(R.layout.meter_list_item, parent, false);
            nameTextView = (TextView) convertView.findViewById(R.id.meter_name);
            startDateTextView = (TextView) convertView.findViewById(R.id.meter_start_date);
            endDateTextView = (TextView) convertView.findViewById(R.id.meter_end_date);
            endDateTextTextView = (TextView) convertView.findViewById(R.id.meter_end_date_text);
            localizationTextView = (TextView) convertView.findViewById(R.id.meter_localization);
            localizationTextTextView = (TextView) convertView.findViewById(R.id.meter_localization_text);
            closedTextView = (TextView) convertView.findViewById(R.id.meter_closed);
            wrapperRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.meter_wrapper);
            convertView.setTag(new ViewHolder(nameTextView, startDateTextView, endDateTextView,
                    endDateTextTextView, localizationTextView, localizationTextTextView, closedTextView,
                    wrapperRelativeLayout));
        } else {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            nameTextView = holder.nameTextView;
            startDateTextView = holder.startDateTextView;
            endDateTextView = holder.endDateTextView;
            endDateTextTextView = holder.endDateTextTextView;
            localizationTextView = holder.localizationTextView;
            localizationTextTextView = holder.localizationTextTextView;
            closedTextView = holder.closedTextView;
            wrapperRelativeLayout = holder.wrapperRelativeLayout;
        }
        Meter meter = getItem(position);
        // The name line joins type, name and number with " / ", so type "gas", name "kitchen" and
        // number "123" give "gas / kitchen / 123". It is written for closed and open meters alike.
        nameTextView.setText(meter.getType() + " / " + meter.getName() + " / " + meter.getNumber());
        // Both branches set the visibility of the wrapper and of the closed label explicitly,
        // because a recycled row keeps the visibility left by the meter it showed before; a row
        // reused from a closed meter would otherwise keep its wrapper GONE.
        if (meter.isClosed()) {
            wrapperRelativeLayout.setVisibility(View.GONE);
            closedTextView.setVisibility(View.VISIBLE);
            closedTextView.setText(R.string.closed);
        } else {
            wrapperRelativeLayout.setVisibility(View.VISIBLE);
            closedTextView.setVisibility(View.GONE);
            startDateTextView.setText(meter.getStartDate());
            // The end date view and its companion are made visible or hidden together, so neither
            // ever appears alone.
            if (meter.isSetEndDate()) {
                endDateTextView.setVisibility(View.VISIBLE);
                endDateTextTextView.setVisibility(View.VISIBLE);
                endDateTextView.setText(meter.getEndDate());
            } else {
                endDateTextView.setVisibility(View.GONE);
                endDateTextTextView.setVisibility(View.GONE);
            }
            endDateTextView.setText(meter.getEndDate());
            // Localization follows the same pairing with the test inverted: the pair is hidden
            // when no localization is set, and made visible with the text filled in when it is
            // set.
            if (!meter.isSetLocalization()) {
                localizationTextView.setVisibility(View.GONE);
                localizationTextTextView.setVisibility(View.GONE);
            } else {
                localizationTextView.setVisibility(View.VISIBLE);
                localizationTextView.setText(meter.getLocalization());
                localizationTextTextView.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }


}
