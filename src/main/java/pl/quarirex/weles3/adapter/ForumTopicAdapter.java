/*
 * Binds a list of ForumTopic items to rows of the forum_topic_list_item layout. getView either
 * inflates a new row and caches its four TextViews in a ViewHolder stored as the row's tag, or
 * takes a recycled row and reads the cached views back from that tag. In both cases it then fills
 * the views from the item at the requested position, obtained through getItem from CustomAdapter.
 */
package pl.quarirex.weles3.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import pl.quarirex.weles3.R;
import pl.quarirex.weles3.data.forum.ForumTopic;

public class ForumTopicAdapter extends CustomAdapter<ForumTopic> {

    /**
     * Context used to get the LayoutInflater for new rows; the superclass constructor receives the
     * same Context.
     */
    private Context context;

    public ForumTopicAdapter(Context context, List<ForumTopic> collection) {
        super(context, collection);
        this.context = context;
    }

    /**
     * Caches the row's TextViews so that a recycled row skips the findViewById lookups; an
     * instance exists only as the tag of a row inflated by getView.
     */
    protected static class ViewHolder {

        public final TextView nameTextView;
        public final TextView dateTextView;
        public final TextView postTextView;
        public final TextView cooperativeTextView;

        public ViewHolder(TextView nameTextView, TextView dateTextView,
                          TextView postTextView, TextView cooperativeTextView) {
            this.nameTextView = nameTextView;
            this.dateTextView = dateTextView;
            this.postTextView = postTextView;
            this.cooperativeTextView = cooperativeTextView;
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView nameTextView;
        TextView dateTextView;
        TextView postTextView;
        TextView cooperativeTextView;
        if (convertView == null) {
            LayoutInflater m_inflater = LayoutInflater.from(context);
            convertView = m_inflater.inflate(R.layout.forum_topic_list_item, parent, false);
            nameTextView = (TextView) convertView.findViewById(R.id.forum_topic_name);
            dateTextView = (TextView) convertView.findViewById(R.id.forum_topic_date);
            postTextView = (TextView) convertView.findViewById(R.id.forum_topic_post);
            cooperativeTextView = (TextView) convertView.findViewById(R.id.forum_topic_cooperative);
            convertView.setTag(new ViewHolder(nameTextView, dateTextView, postTextView, cooperativeTextView));
        } else {
            // Relies on every non-null convertView being a row that this getView inflated, because
            // only those rows carry a ViewHolder tag; any other view would fail the cast.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            nameTextView = holder.nameTextView;
            dateTextView = holder.dateTextView;
            postTextView = holder.postTextView;
            cooperativeTextView = holder.cooperativeTextView;
        }
        ForumTopic forumTopic = getItem(position);
        nameTextView.setText(forumTopic.getName());
        dateTextView.setText(forumTopic.getDate());
        // Shows the total post count followed by the new-post count in parentheses, so 12 posts
        // with 3 new gives "12 (3)".
        postTextView.setText(forumTopic.getPostsQuantity() + " (" + forumTopic.getNewPostsQuantity() + ")");
        cooperativeTextView.setText(forumTopic.getCooperativeName());
        return convertView;
    }


}
