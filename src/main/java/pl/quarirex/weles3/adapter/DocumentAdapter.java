/*
 * Fills rows of a list with documents, showing each one's name and formatted value. It uses the
 * generic adapter for counting and lookup, and caches the two text views of each inflated row in a
 * holder kept as the view's tag. The value's color depends on its sign.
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
import pl.quarirex.weles3.data.document.Document;
import pl.quarirex.weles3.util.StringFormatter;

public class DocumentAdapter extends CustomAdapter<Document> {

    private Context context;

    public DocumentAdapter(Context context, List<Document> collection) {
        super(context, collection);
        this.context = context;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.document_list_item, parent, false);
            //text views
            TextView documentNameTextView = (TextView) convertView.findViewById(R.id.document_name);
            TextView documentValueTextView = (TextView) convertView.findViewById(R.id.document_value);

            viewHolder = new DocumentAdapter.ViewHolder(documentNameTextView, documentValueTextView);
            convertView.setTag(viewHolder);

        } else {
            //get view holder back...much faster than inflate...
            viewHolder = (DocumentAdapter.ViewHolder) convertView.getTag();
        }

        TextView nameTextView = viewHolder.nameTextView;
        TextView valueTextView = viewHolder.valueTextView;

        Document document = getItem(position);
        nameTextView.setText(document.getName());
        double value = document.getValue();
        valueTextView.setText(StringFormatter.formatPriceValue(value, null));
        // Here the colors run the other way from the balance lists: zero or negative values are
        // green and positive values red. For example, -15.0 and 0.0 both show green, and 15.0
        // shows red. The two tests cover every value except NaN, which fails both and keeps
        // whatever color the recycled row had.
        if(value <= 0.0) { valueTextView.setTextColor(Color.parseColor("#0f7a01"));
        } else if(value > 0.0) { valueTextView.setTextColor(Color.RED); }

        return convertView;
    }

    protected static class ViewHolder {
        public final TextView nameTextView;
        public final TextView valueTextView;

        public ViewHolder(TextView nameTextViewParam, TextView valueTextViewParam) {
            this.nameTextView = nameTextViewParam;
            this.valueTextView = valueTextViewParam;
        }
    }
}
