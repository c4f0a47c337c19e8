/*
 * Lists the entries of one ticket, showing each entry's author, content and date as plain text.
 * getView inflates ticket_entry_list_item only for a fresh row and stores its three TextViews in a
 * ViewHolder tag. A recycled row reads the views back from that tag instead of searching the
 * layout. Every text is reset on each call, so a reused row never shows the previous entry's data.
 */
package pl.quarirex.weles3.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import pl.quarirex.weles3.R;
import pl.quarirex.weles3.data.ticket.TicketEntry;

public class TicketEntryAdapter extends CustomAdapter<TicketEntry> {

    /**
     * Used only to inflate new rows.
     */
    private Context context;

    public TicketEntryAdapter(Context context, List<TicketEntry> collection) {
        super(context, collection);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TextView authorTextView;
        TextView contentTextView;
        TextView dateTextView;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ticket_entry_list_item, parent, false);
            authorTextView = (TextView) convertView.findViewById(R.id.ticket_entry_author);
            contentTextView = (TextView) convertView.findViewById(R.id.ticket_entry_content);
            dateTextView = (TextView) convertView.findViewById(R.id.ticket_entry_date);
            // The constructor takes author, content, date in that order, matching the holder's
            // fields.
            convertView.setTag(new ViewHolder(authorTextView, contentTextView, dateTextView));
        } else {
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            authorTextView = viewHolder.authorTextView;
            contentTextView = viewHolder.contentTextView;
            dateTextView = viewHolder.dateTextView;
        }

        TicketEntry ticketEntry = getItem(position);

        authorTextView.setText(ticketEntry.getAuthor());
        // Content is set as plain text; unlike notifications, no HTML parsing is done.
        contentTextView.setText(ticketEntry.getContent());
        dateTextView.setText(ticketEntry.getDate());

        return convertView;
    }

    /**
     * Protected, like the ticket holder, so subclasses and package classes can use it.
     */
    protected static class ViewHolder {
        public final TextView authorTextView;
        public final TextView contentTextView;
        public final TextView dateTextView;

        public ViewHolder(TextView authorTextView, TextView contentTextView, TextView dateTextView) {
            this.authorTextView = authorTextView;
            this.contentTextView = contentTextView;
            this.dateTextView = dateTextView;
        }
    }
}
