/*
 * Fills rows of a list with downloadable files, showing each file's name and its cooperative name.
 * Rows are inflated once with both text views cached in a holder set as the view's tag, then both
 * fields are rewritten for each position.
 */
package pl.quarirex.weles3.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import pl.quarirex.weles3.R;
import pl.quarirex.weles3.data.download.DownloadFile;

public class DownloadAdapter extends CustomAdapter<DownloadFile> {

    private Context context;

    public DownloadAdapter(Context context, List<DownloadFile> collection) {
        super(context, collection);
        this.context = context;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // A null convertView means there is nothing to recycle, so the download layout is inflated
        // and its views are looked up once.
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.download_list_item, parent, false);
            //text views
            TextView downloadNameTextView = (TextView) convertView.findViewById(R.id.download_name);
            TextView downloadCooperativeTextView = (TextView) convertView.findViewById(R.id.download_cooperative);

            viewHolder = new DownloadAdapter.ViewHolder(downloadNameTextView, downloadCooperativeTextView);
            convertView.setTag(viewHolder);
        } else {
            //get view holder back...much faster than inflate...
            viewHolder = (DownloadAdapter.ViewHolder) convertView.getTag();
        }

        TextView nameTextView = viewHolder.nameTextView;
        TextView cooperativeTextView = viewHolder.cooperativeTextView;

        DownloadFile download = getItem(position);
        nameTextView.setText(download.getName());
        // For an object reference, String.valueOf gives the word null instead of passing null to
        // the view, and turns any other value into its text form.
        cooperativeTextView.setText(String.valueOf(download.getCooperativeName()));

        return convertView;
    }

    protected static class ViewHolder {
        public final TextView nameTextView;
        public final TextView cooperativeTextView;

        public ViewHolder(TextView nameTextViewParam, TextView cooperativeTextViewParam) {
            this.nameTextView = nameTextViewParam;
            this.cooperativeTextView = cooperativeTextViewParam;
        }
    }
}
