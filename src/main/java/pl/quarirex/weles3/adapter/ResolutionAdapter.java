/*
 * Shows resolutions as rows with a name, a cooperative name and a colored state. Only for
 * resolutions neither accepted nor declined does the row also show the member's vote and a second
 * vote line. getView reuses rows through a ViewHolder tag holding five TextViews. Because rows are
 * recycled, every branch sets the state's text and color and the visibility of both vote views.
 * Otherwise a recycled row would keep what the previous item set.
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
import pl.quarirex.weles3.data.download.Resolution;

public class ResolutionAdapter extends CustomAdapter<Resolution> {

    private final Context context;

    public ResolutionAdapter(Context context, List<Resolution> collection) {
        super(context, collection);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TextView nameTextView;
        TextView stateTextView;
        TextView cooperativeTextView;
        TextView vote;
        TextView voteText;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.resolution_list_item, parent, false);
            nameTextView = (TextView) convertView.findViewById(R.id.resolution_name);
            stateTextView = (TextView) convertView.findViewById(R.id.resolution_state);
            cooperativeTextView = (TextView) convertView.findViewById(R.id.resolution_cooperative);
            vote = (TextView) convertView.findViewById(R.id.resolution_voice);
            voteText = (TextView) convertView.findViewById(R.id.resolution_voice_text);
            convertView.setTag(new ViewHolder(nameTextView, stateTextView, cooperativeTextView, vote, voteText));
        } else {
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            nameTextView = viewHolder.nameTextView;
            stateTextView = viewHolder.stateTextView;
            cooperativeTextView = viewHolder.cooperativeTextView;
            vote = viewHolder.voteTextView;
            voteText = viewHolder.voteTextTextView;
        }

        Resolution resolution = getItem(position);

        nameTextView.setText(resolution.getName());
        cooperativeTextView.setText(resolution.getCooperativeName());

        // Becomes true only in the fallback branch: a resolution that is neither accepted nor
        // declined is shown as voted.
        boolean isVoted = false;

        // Accept is tested first, so a resolution reporting both accept and decline is shown as
        // accepted in green.
        if(resolution.isAccept()) {
            stateTextView.setText(R.string.resolution_accept);
            // The green is parsed from a hex string on every call, while the other two states use
            // Color constants.
            stateTextView.setTextColor(Color.parseColor("#0f7a01"));
        } else if (resolution.isDecline()) {
            stateTextView.setText(R.string.resolution_decline);
            stateTextView.setTextColor(Color.RED);
        } else {
            isVoted = true;
            stateTextView.setText(R.string.resolution_voted);
            stateTextView.setTextColor(Color.GRAY);
        }

        if(isVoted) {
            String voteString;

            // Accept is again checked before decline; any other vote falls through to the vote0
            // string.
            if (resolution.isVoteAccept()) {
                voteString = context.getResources().getString(R.string.vote1);
            } else if (resolution.isVoteDecline()) {
                voteString = context.getResources().getString(R.string.vote2);
            } else {
                voteString = context.getResources().getString(R.string.vote0);
            }

            // The vote text is set only when the views become visible; hidden rows keep stale
            // text, which does not matter while they are GONE.
            vote.setText(voteString);
            vote.setVisibility(View.VISIBLE);
            voteText.setVisibility(View.VISIBLE);
        } else {
            // GONE, unlike INVISIBLE, removes both vote lines from the layout, so decided
            // resolutions take no space for them.
            vote.setVisibility(View.GONE);
            voteText.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * voteTextView holds the resolution_voice view and voteTextTextView the resolution_voice_text
     * view, matching the constructor's vote and voteText arguments.
     */
    private static class ViewHolder {
        public final TextView nameTextView;
        public final TextView stateTextView;
        public final TextView cooperativeTextView;
        public final TextView voteTextView;
        public final TextView voteTextTextView;

        public ViewHolder(TextView nameTextView, TextView stateTextView, TextView cooperativeTextView, TextView vote, TextView voteText) {
            this.nameTextView = nameTextView;
            this.stateTextView = stateTextView;
            this.cooperativeTextView = cooperativeTextView;
            this.voteTextView = vote;
            this.voteTextTextView = voteText;
        }
    }
}
