/*
 * Renders tickets as list rows with a name, a date and a cooperative name, each taken as a string
 * from the Ticket getters. getView inflates ticket_list_item only when no recycled view is passed
 * in, then caches the three TextViews in a ViewHolder set as the row's tag. Later calls with that
 * recycled row cast the tag back and skip findViewById. All three texts are overwritten on every
 * call, so nothing from the previous ticket survives recycling.
 */
package pl.quarirex.weles3.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import pl.quarirex.weles3.R;
import pl.quarirex.weles3.data.ticket.Ticket;

public class TicketAdapter extends CustomAdapter<Ticket> {

    /**
     * Needed to build the LayoutInflater for new rows.
     */
    private Context context;

    public TicketAdapter(Context context, List<Ticket> collection) {
        super(context, collection);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TextView nameTextView;
        TextView dateTextView;
        TextView cooperativeTextView;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ticket_list_item, parent, false);
            nameTextView = (TextView) convertView.findViewById(R.id.ticket_name);
            dateTextView = (TextView) convertView.findViewById(R.id.ticket_date);
            cooperativeTextView = (TextView) convertView.findViewById(R.id.ticket_cooperative);
            convertView.setTag(new ViewHolder(nameTextView, dateTextView, cooperativeTextView));
        } else {
            // The cast assumes the row was inflated by this adapter; a view carrying any other tag
            // would throw ClassCastException here.
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            nameTextView = viewHolder.nameTextView;
            dateTextView = viewHolder.dateTextView;
            cooperativeTextView = viewHolder.cooperativeTextView;
        }

        Ticket ticket = getItem(position);

        nameTextView.setText(ticket.getName());
        dateTextView.setText(ticket.getDate());
        cooperativeTextView.setText(ticket.getCooperativeName());

        return convertView;
    }

    /**
     * Declared protected, so it can be reached from subclasses and from the same package.
     */
    protected static class ViewHolder {
        public final TextView nameTextView;
        public final TextView dateTextView;
        public final TextView cooperativeTextView;

        public ViewHolder(TextView nameTextView, TextView dateTextView, TextView cooperativeTextView) {
            this.nameTextView = nameTextView;
            this.dateTextView = dateTextView;
            this.cooperativeTextView = cooperativeTextView;
        }
    }
}
