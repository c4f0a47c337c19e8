/*
 * Builds one list row per notification, filling a name, a date and a content text view. getView
 * inflates notification_list_item only when Android passes no recycled row; it then finds the
 * three TextViews once and stores them in a ViewHolder set as the row's tag. A recycled row reads
 * that tag back instead of searching the layout again. The item for each position comes from the
 * superclass's getItem, so positions index into the collection given to the constructor.
 */
package pl.quarirex.weles3.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import pl.quarirex.weles3.R;
import pl.quarirex.weles3.data.notification.Notification;

public class NotificationAdapter extends CustomAdapter<Notification> {

    /**
     * Used both to inflate rows and to look up string resources by name in getView.
     */
    private Context context;

    public NotificationAdapter(Context context, List<Notification> collection) {
        super(context, collection);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TextView nameTextView;
        TextView dateTextView;
        TextView contentTextView;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.notification_list_item, parent, false);
            nameTextView = (TextView) convertView.findViewById(R.id.notification_name);
            dateTextView = (TextView) convertView.findViewById(R.id.notification_date);
            contentTextView = (TextView) convertView.findViewById(R.id.notification_content);
            // The else branch casts this tag back, so each row this adapter inflates must carry a
            // ViewHolder before it is returned.
            convertView.setTag(new ViewHolder(nameTextView, dateTextView, contentTextView));
        } else {
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            nameTextView = viewHolder.nameTextView;
            dateTextView = viewHolder.dateTextView;
            contentTextView = viewHolder.contentTextView;
        }

        Notification notification = getItem(position);

        // The notification type is used as a string resource name. An unknown type yields id 0,
        // and the type itself is shown.
        int resId = context.getResources().getIdentifier(notification.getType(), "string", context.getPackageName());
        nameTextView.setText(resId != 0 ? context.getResources().getString(resId) : notification.getType());

        // Every view is overwritten on each call, so a recycled row keeps nothing from the
        // notification it showed before.
        dateTextView.setText(notification.getDate());
        String content = notification.getContent();

        // HTML content is parsed into styled text; otherwise the raw string is shown as is, with
        // any markup left visible.
        if (notification.isHTML()) {
            contentTextView.setText(Html.fromHtml(content));
        } else {
            contentTextView.setText(content);
        }

        return convertView;
    }


    /**
     * Caches one inflated row's three views so that findViewById runs only once per row.
     */
    private static class ViewHolder {
        public final TextView nameTextView;
        public final TextView dateTextView;
        public final TextView contentTextView;

        public ViewHolder(TextView nameTextView, TextView dateTextView, TextView contentTextView) {
            this.nameTextView = nameTextView;
            this.dateTextView = dateTextView;
            this.contentTextView = contentTextView;
        }
    }
}
