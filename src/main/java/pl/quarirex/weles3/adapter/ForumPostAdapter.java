/*
 * Fills rows of a list with forum posts, showing content, date and author on each row. It takes
 * counting and item lookup from the generic adapter, and caches the three text views of each
 * inflated row in a holder kept as the view's tag, so recycled rows skip the lookups. Every field
 * is reset for each position, so no text from an earlier post remains.
 */
package pl.quarirex.weles3.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import pl.quarirex.weles3.R;
import pl.quarirex.weles3.data.forum.ForumPost;

public class ForumPostAdapter extends CustomAdapter<ForumPost> {

    private Context context;

    public ForumPostAdapter(Context context, List<ForumPost> collection) {
        super(context, collection);
        this.context = context;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if(convertView == null) {
            // Inflated without attaching to the parent, which the list does itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.forum_post_list_item, parent, false);
            //text views
            TextView postNameTextView = (TextView) convertView.findViewById(R.id.forum_post_name);
            TextView postDateTextView = (TextView) convertView.findViewById(R.id.forum_post_date);
            TextView postAuthorTextView = (TextView) convertView.findViewById(R.id.forum_post_author);

            viewHolder = new ViewHolder(postNameTextView, postDateTextView, postAuthorTextView);
            convertView.setTag(viewHolder);
        } else {
            //get view holder back...much faster than inflate...
            viewHolder = (ViewHolder) convertView.getTag();
        }

        TextView nameTextView = viewHolder.nameTextView;
        TextView dateTextView = viewHolder.dateTextView;
        TextView authorTextView = viewHolder.authorTextView;

        ForumPost post = getItem(position);
        // The name view is filled with the post's content, not a title.
        nameTextView.setText(post.getContent());
        // The date is shown exactly as the item returns it, with no formatting here.
        dateTextView.setText(post.getDate());
        authorTextView.setText(post.getAuthor());

        return convertView;
    }

    protected static class ViewHolder {
        public final TextView nameTextView;
        public final TextView dateTextView;
        public final TextView authorTextView;

        public ViewHolder(TextView nameTextViewParam, TextView dateTextViewParam, TextView authorTextViewParam) {
            this.nameTextView = nameTextViewParam;
            this.dateTextView = dateTextViewParam;
            this.authorTextView = authorTextViewParam;
        }
    }
}
