/*
 * Fills rows of a list with document corrections, each shown in three lines: group and name, then
 * document and its getLp() value, then content. Rows are inflated once with their text views
 * cached in a holder kept as the view's tag. Every field is rewritten for the item at the
 * requested position.
 */
package pl.quarirex.weles3.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import pl.quarirex.weles3.R;
import pl.quarirex.weles3.data.document.DocumentCorrection;

public class DocumentCorrectionAdapter extends CustomAdapter<DocumentCorrection> {

    private Context context;

    public DocumentCorrectionAdapter(Context context, List<DocumentCorrection> collection) {
        super(context, collection);
        // Kept locally because the base class's context is private; used for inflation and for
        // getContent.
        this.context = context;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.document_correction_list_item, parent, false);
            //text views
            TextView documentNameTextView = (TextView) convertView.findViewById(R.id.document_correction_name);
            TextView documentDocumentTextView = (TextView) convertView.findViewById(R.id.document_correction_document);
            TextView documentContentTextView = (TextView) convertView.findViewById(R.id.document_correction_content);

            viewHolder = new DocumentCorrectionAdapter.ViewHolder(documentNameTextView, documentDocumentTextView, documentContentTextView);
            convertView.setTag(viewHolder);
        } else {
            //get view holder back...much faster than inflate...
            viewHolder = (DocumentCorrectionAdapter.ViewHolder) convertView.getTag();
        }

        TextView nameTextView = viewHolder.nameTextView;
        TextView documentTextView = viewHolder.documentTextView;
        TextView contentTextView = viewHolder.contentTextView;

        DocumentCorrection document = getItem(position);
        // Joined with " / " by string concatenation, so a null part prints as the word null; for
        // example, group A with a null name gives "A / null".
        nameTextView.setText(document.getGroup() + " / " + document.getName());
        documentTextView.setText(document.getDocument() + " / " + document.getLp());
        // The adapter's context is passed to getContent, so the item can use it while producing
        // the text.
        contentTextView.setText(document.getContent(context));

        return convertView;
    }

    protected static class ViewHolder {
        public final TextView nameTextView;
        public final TextView documentTextView;
        public final TextView contentTextView;

        public ViewHolder(TextView nameTextViewParam, TextView documentTextViewParam, TextView contentTextViewParam) {
            this.nameTextView = nameTextViewParam;
            this.documentTextView = documentTextViewParam;
            this.contentTextView = contentTextViewParam;
        }
    }
}
