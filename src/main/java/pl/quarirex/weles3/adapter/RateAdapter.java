/*
 * Turns each Rate into a list row showing its name and its value formatted to six decimal places.
 * getView inflates rate_list_item only for a fresh row and caches its two TextViews in a
 * ViewHolder tag. Recycled rows take their views from that tag and skip the lookups.
 */
package pl.quarirex.weles3.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import pl.quarirex.weles3.R;
import pl.quarirex.weles3.data.rate.Rate;
import pl.quarirex.weles3.util.StringFormatter;

public class RateAdapter extends CustomAdapter<Rate> {

    private final Context context;

    public RateAdapter(Context context, List<Rate> collection) {
        super(context, collection);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TextView nameTextView;
        TextView valueTextView;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.rate_list_item, parent, false);
            valueTextView = (TextView) convertView.findViewById(R.id.rate_value);
            nameTextView = (TextView) convertView.findViewById(R.id.rate_name);
            // The views are found value first, but the ViewHolder constructor takes the name
            // first; argument order, not lookup order, decides which field holds which view.
            convertView.setTag(new ViewHolder(nameTextView, valueTextView));
        } else {
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            nameTextView = viewHolder.nameTextView;
            valueTextView = viewHolder.valueTextView;
        }

        Rate rate = getItem(position);

        // StringFormatter already returns a String, so the String.valueOf below passes it through
        // unchanged, turning only a null result into the text "null".
        String value = StringFormatter.formatValueWith6DecimalPlaces(rate.getValue());

        valueTextView.setText(String.valueOf(value));
        nameTextView.setText(rate.getName());

        return convertView;
    }

    /**
     * Holds the two views of one inflated row, reused whenever Android recycles it.
     */
    private static class ViewHolder {
        public final TextView nameTextView;
        public final TextView valueTextView;

        public ViewHolder(TextView nameTextView, TextView valueTextView) {
            this.nameTextView = nameTextView;
            this.valueTextView = valueTextView;
        }
    }
}
