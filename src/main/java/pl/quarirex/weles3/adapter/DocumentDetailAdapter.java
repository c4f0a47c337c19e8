/*
 * Fills rows of a list with document details: a heading joining group and name, and a content line
 * produced by the item using the adapter's context. Each inflated row caches its two text views in
 * a holder set as the view's tag, and recycled rows reuse that holder.
 */
package pl.quarirex.weles3.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import pl.quarirex.weles3.R;
import pl.quarirex.weles3.data.document.DocumentDetail;

public class DocumentDetailAdapter extends CustomAdapter<DocumentDetail> {

    private Context context;

    public DocumentDetailAdapter(Context context, List<DocumentDetail> collection) {
        super(context, collection);
        // Stored locally because the base class keeps its context private.
        this.context = context;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.document_detail_list_item, parent, false);
            //text views
            TextView documentNameTextView = (TextView) convertView.findViewById(R.id.document_detail_name);
            TextView documentContentTextView = (TextView) convertView.findViewById(R.id.document_detail_content);

            // The unqualified ViewHolder here is this class's nested holder, which hides the base
            // adapter's class of the same name.
            viewHolder = new ViewHolder(documentNameTextView, documentContentTextView);
            convertView.setTag(viewHolder);
        } else {
            //get view holder back...much faster than inflate...
            viewHolder = (ViewHolder) convertView.getTag();
        }

        TextView nameTextView = viewHolder.nameTextView;
        TextView contentTextView = viewHolder.contentTextView;

        DocumentDetail document = getItem(position);
        // String concatenation turns a null group or name into the text null, for example "null /
        // Name".
        nameTextView.setText(document.getGroup() + " / " + document.getName());
        contentTextView.setText(document.getContent(context));

        return convertView;
    }

    protected static class ViewHolder {
        public final TextView nameTextView;
        public final TextView contentTextView;

        public ViewHolder(TextView nameTextViewParam, TextView contentTextViewParam) {
            this.nameTextView = nameTextViewParam;
            this.contentTextView = contentTextViewParam;
        }
    }
}
