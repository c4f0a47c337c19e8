/*
 * Fills rows of a list with key and value pairs of flat data, passing each value through
 * formatValueWith6DecimalPlaces before showing it. Each inflated row caches its key and value
 * views in a private holder kept as the view's tag, and both texts are set again for every
 * position.
 */
package pl.quarirex.weles3.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import pl.quarirex.weles3.R;
import pl.quarirex.weles3.data.flatdata.FlatData;
import pl.quarirex.weles3.util.StringFormatter;

public class FlatDataAdapter extends CustomAdapter<FlatData> {

    /**
     * Final here, unlike the other adapters, since it is only set in the constructor.
     */
    private final Context context;

    public FlatDataAdapter(Context context, List<FlatData> collection){
        super(context, collection);
        this.context = context;
    }

    public View getView(int position, View convertView, ViewGroup parent){

        ViewHolder viewHolder;
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.flat_data_list_item, parent, false);
            //text views
            TextView documentValueTextView = (TextView)convertView.findViewById(R.id.flat_data_value);
            TextView documentKeyTextView = (TextView)convertView.findViewById(R.id.flat_data_key);

            // The holder takes the key view first and the value view second, the reverse of the
            // order they are looked up above, so swapping these arguments would show keys and
            // values in each other's places.
            viewHolder = new ViewHolder(documentKeyTextView, documentValueTextView);
            convertView.setTag(viewHolder);
        } else {
            //get view holder back...much faster than inflate...
            viewHolder = (ViewHolder) convertView.getTag();
        }

        TextView documentKeyTextView = viewHolder.keyTextView;
        TextView documentValueTextView = viewHolder.valueTextView;
        FlatData flatData = getItem(position);
        documentValueTextView.setText(StringFormatter.formatValueWith6DecimalPlaces(flatData.getValue()));
        documentKeyTextView.setText(flatData.getKey());

        return convertView;
    }

    private static class ViewHolder {
        public final TextView keyTextView;
        public final TextView valueTextView;

        public ViewHolder(TextView keyTextViewParam, TextView valueTextViewParam) {
            this.keyTextView = keyTextViewParam;
            this.valueTextView = valueTextViewParam;
        }
    }
}
