/*
 * Binds MeterValue readings and forecasts to rows of meter_value_list_item. getView caches five
 * TextViews in a ViewHolder tag on first inflation and reuses them for recycled rows, then labels
 * the row as a forecast or a reading from a string resource. A forecast shows getValue2 in the
 * first value view and hides the second pair. A reading shows getValue1 there, and shows getValue2
 * in the second pair only when it is not negative. Every value goes through
 * StringFormatter.formatValueWith6DecimalPlaces.
 */
package pl.quarirex.weles3.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import pl.quarirex.weles3.R;
import pl.quarirex.weles3.data.meter.MeterValue;
import pl.quarirex.weles3.util.StringFormatter;

public class MeterValueAdapter extends CustomAdapter<MeterValue> {

    /**
     * Source of the inflater for new rows and of the mode label strings.
     */
    private Context context;

    public MeterValueAdapter(Context context, List<MeterValue> collection) {
        super(context, collection);
        this.context = context;
    }

    protected static class ViewHolder {

        public final TextView startDateTextView;
        public final TextView modeTextView;
        public final TextView value1TextView;
        public final TextView value2TextView;
        public final TextView value2TextTextView;

        public ViewHolder(TextView startDateTextView, TextView modeTextView,
                          TextView value1TextView, TextView value2TextView, TextView value2TextTextView) {
            this.startDateTextView = startDateTextView;
            this.modeTextView = modeTextView;
            this.value1TextView = value1TextView;
            this.value2TextView = value2TextView;
            this.value2TextTextView = value2TextTextView;
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView startDateTextView;
        TextView modeTextView;
        TextView value1TextView;
        TextView value2TextView;
        TextView value2TextTextView;
        if (convertView == null) {
            LayoutInflater m_inflater = LayoutInflater.from(context);
            convertView = m_inflater.inflate(R.layout.meter_value_list_item, parent, false);
            startDateTextView = (TextView) convertView.findViewById(R.id.meter_value_start_date);
            modeTextView = (TextView) convertView.findViewById(R.id.meter_value_mode);
            value1TextView = (TextView) convertView.findViewById(R.id.meter_value_1);
            value2TextView = (TextView) convertView.findViewById(R.id.meter_value_2);
            value2TextTextView = (TextView) convertView.findViewById(R.id.meter_value_2_text);
            convertView.setTag(new ViewHolder(startDateTextView, modeTextView, value1TextView, value2TextView,
                    value2TextTextView));
        } else {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            startDateTextView = holder.startDateTextView;
            modeTextView = holder.modeTextView;
            value1TextView = holder.value1TextView;
            value2TextView = holder.value2TextView;
            value2TextTextView = holder.value2TextTextView;
        }
        MeterValue meterValue = getItem(position);
        startDateTextView.setText(meterValue.getStartDate());
        String modeText;
        // The mode label is read from resources each time a row is bound, so it follows the string
        // resolved for meter_value_forecast or meter_value_reading in the current configuration.
        if (meterValue.isForecast()) {
            modeText = context.getResources().getString(R.string.meter_value_forecast);
        } else {
            modeText = context.getResources().getString(R.string.meter_value_reading);
        }
        modeTextView.setText(modeText);
        if (meterValue.isForecast()) {
            // Visibility is set in every branch, because recycled rows keep whatever visibility
            // the item bound to them last time left behind.
            value2TextView.setVisibility(View.GONE);
            value2TextTextView.setVisibility(View.GONE);
            // For a forecast, getValue2 rather than getValue1 is the figure written into the first
            // value view.
            String value = StringFormatter.formatValueWith6DecimalPlaces(meterValue.getValue2());
            value1TextView.setText(value);
        } else {
            // A negative getValue2 hides the second value view and its companion, so -1 hides both
            // while 0 is still shown.
            if (meterValue.getValue2() >= 0) {
                value2TextView.setVisibility(View.VISIBLE);
                value2TextTextView.setVisibility(View.VISIBLE);
                String value = StringFormatter.formatValueWith6DecimalPlaces(meterValue.getValue2());
                value2TextView.setText(value);
            } else {
                value2TextView.setVisibility(View.GONE);
                value2TextTextView.setVisibility(View.GONE);
            }
            String value = StringFormatter.formatValueWith6DecimalPlaces(meterValue.getValue1());
            value1TextView.setText(value);
        }
        return convertView;
    }


}
