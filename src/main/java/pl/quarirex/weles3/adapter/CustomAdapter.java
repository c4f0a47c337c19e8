/*
 * Generic list adapter over a caller-supplied list, showing each item as one line of text from its
 * toString(). It stores the list reference as given, so changes to that list show up on the next
 * count or lookup. Subclasses reuse its count and lookup and override row building.
 */
package pl.quarirex.weles3.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import pl.quarirex.weles3.R;

public class CustomAdapter<T> extends BaseAdapter {

    private final Context context;
    private List<T> collection;
    private int layout;

    public CustomAdapter(Context context, List<T> collection) {
        this.context = context;
        this.collection = collection;
        // The two-argument constructor falls back to the shared single-text layout; the
        // three-argument form takes any layout that has a custom_text view.
        this.layout = R.layout.custom_list_item;
    }

    public CustomAdapter(Context context, List<T> collection, int layout) {
        this.context = context;
        this.collection = collection;
        this.layout = layout;
    }

    @Override
    public int getCount() {
        return collection.size();
    }

    @Override
    public T getItem(int item) {
        return collection.get(item);
    }

    @Override
    public long getItemId(int item) {
        // The position doubles as the id, so ids do not stay with an item when the list changes.
        return item;
    }
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
            //text views
            TextView customTextView = (TextView) convertView.findViewById(R.id.custom_text);
            viewHolder = new ViewHolder(customTextView);

            convertView.setTag(viewHolder);
        } else {
            //get view holder back...much faster than inflate...
            viewHolder = (ViewHolder) convertView.getTag();
        }

        TextView customTextView = viewHolder.customTextView;

        T object = getItem(position);
        customTextView.setText(object.toString());
        return convertView;
    }

    /**
     * Subclasses declare their own nested holder with this same name, which hides this one inside
     * them.
     */
    protected static class ViewHolder {
        public final TextView customTextView;

        public ViewHolder(TextView customTextViewParam) {
            this.customTextView = customTextViewParam;
        }
    }
}
