/*
 * Lists resolutions, lets the user vote on an open one and downloads a file for a resolution
 * through the system DownloadManager. ListTask fills the list on start, and tapping a row opens
 * showResolutionDialog, whose vote button runs VoteTask and whose download button runs
 * DownloadTask. DownloadTask enqueues the file and stores its download id in the default shared
 * preferences under RESOLUTION_ID. downloadReceiver, registered only between onResume and onPause,
 * reads that id back as a fallback when a completion broadcast arrives and toasts the download's
 * status. Each network call runs in an AsyncTask and reports failure as an expired session.
 */
package pl.quarirex.weles3;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import pl.quarirex.weles3.adapter.ResolutionAdapter;
import pl.quarirex.weles3.api.WelesApi;
import pl.quarirex.weles3.data.download.Resolution;
import pl.quarirex.weles3.http.ApiException;

public class ResolutionActivity extends CustomActivity
{
    private ListView listView;
    private View progressBarView;
    private DownloadManager downloadManager;
    private SharedPreferences preferenceManager;
    /**
     * Preference key for the id of the most recently enqueued download; each new download
     * overwrites it.
     */
    private static final String RESOLUTION_ID = "RESOLUTION_ID";

    /**
     * Reports the status of the download whose id the broadcast carries, or else of the one stored
     * under RESOLUTION_ID. When neither is there, the query filters on 0.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, preferenceManager.getLong(RESOLUTION_ID, 0)));
            // Filtering by a single id gives at most one row; with no match nothing is shown, but
            // the cursor is still closed below.
            Cursor c = downloadManager.query(query);
            if (c.moveToFirst())
            {
                int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                int status = c.getInt(columnIndex);
                // Each DownloadManager status maps to one toast; any other value shows nothing.
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    Toast.makeText(ResolutionActivity.this, R.string.download_completed, Toast.LENGTH_SHORT).show();
                } else if (status == DownloadManager.STATUS_FAILED) {
                    Toast.makeText(ResolutionActivity.this, R.string.download_failed, Toast.LENGTH_SHORT).show();
                } else if (status == DownloadManager.STATUS_PAUSED) {
                    Toast.makeText(ResolutionActivity.this, R.string.download_paused, Toast.LENGTH_SHORT).show();
                } else if (status == DownloadManager.STATUS_PENDING) {
                    Toast.makeText(ResolutionActivity.this, R.string.download_pending, Toast.LENGTH_SHORT).show();
                } else if (status == DownloadManager.STATUS_RUNNING) {
                    Toast.makeText(ResolutionActivity.this, R.string.download_running, Toast.LENGTH_SHORT).show();
                }
            }
            c.close();
        }
    };


    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view);

        // Both must be set before a broadcast can reach downloadReceiver, which is only registered
        // later in onResume.
        preferenceManager = PreferenceManager.getDefaultSharedPreferences(this);
        downloadManager = (DownloadManager)getSystemService(DOWNLOAD_SERVICE);
        initUI();

        new ListTask().execute();
    }

    protected void initUI()
    {
        progressBarView = findViewById(R.id.progress_bar);
        listView = (ListView) findViewById(R.id.list_view);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
            {
                // Each tap opens a fresh dialog built from the tapped row's Resolution.
                final Resolution resolution = (Resolution) adapterView.getItemAtPosition(position);
                showResolutionDialog(resolution);
            }
        });

        setActionBarTitle(getResources().getString(R.string.resolutions));
        setActionBarIcon(R.mipmap.ic_action_copy);
    }

    @Override protected void onResume()
    {
        super.onResume();

        // Registering here and unregistering in onPause limits the toasts to the time this screen
        // is in the foreground; a download that finishes while it is paused produces no toast.
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(downloadReceiver, filter);
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        unregisterReceiver(downloadReceiver);
    }

    private void showResolutionDialog(final Resolution resolution)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View dialogView = getLayoutInflater().inflate(R.layout.resolution_dialog, null);
        builder.setView(dialogView);
        builder.setTitle(resolution.getName());
        builder.setIcon(R.mipmap.ic_action_copy);

        // The dialog is created before the listeners are attached so the vote handler can dismiss
        // it.
        final AlertDialog dialog = builder.create();

        Button downloadButton = (Button) dialogView.findViewById(R.id.download);
        downloadButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The dialog stays open while the download is queued, and each further tap
                // enqueues another download.
                new DownloadTask().execute(resolution);
            }
        });


        /**
         * Setting your voice icon and text
         */

        Drawable yourVoteDrawable;
        String yourVoteText = getResources().getString(R.string.voice) + " ";

        // Accept is checked before decline, so a resolution flagged both ways shows as accepted;
        // neither flag gives the neutral icon and the vote0 text.
        if (resolution.isVoteAccept())
        {
            yourVoteDrawable = getResources().getDrawable(R.mipmap.ic_action_good);
            yourVoteText += getResources().getString(R.string.vote1);
        }
        else if (resolution.isVoteDecline())
        {
            yourVoteDrawable = getResources().getDrawable(R.mipmap.ic_action_bad);
            yourVoteText += getResources().getString(R.string.vote2);
        }
        else
        {
            yourVoteDrawable = getResources().getDrawable(R.mipmap.ic_action_shuffle);
            yourVoteText += getResources().getString(R.string.vote0);
        }

        Button voteButton = (Button) dialogView.findViewById(R.id.resolution_dialog_vote);
        TextView voteTextView = (TextView) dialogView.findViewById(R.id.resolution_dialog_your_vote);
        TextView voteResultTextView = (TextView) dialogView.findViewById(R.id.resolution_dialog_result);


        // A completed resolution shows the user's vote and the outcome as read-only text; an open
        // one shows only the vote button, labelled with the current vote.
        if (resolution.isCompleted())
        {
            voteTextView.setVisibility(View.VISIBLE);
            voteResultTextView.setVisibility(View.VISIBLE);
            voteButton.setVisibility(View.GONE);

            voteTextView.setText(yourVoteText);
            voteTextView.setCompoundDrawablesWithIntrinsicBounds(yourVoteDrawable, null, null, null);

            String voteResultText = getResources().getString(R.string.vote_result) + " ";

            // When neither accept nor decline holds, the result text is just the label with a
            // trailing space.
            if (resolution.isAccept())
            {
                voteResultText += getResources().getString(R.string.resolution_accept);
            }
            else if (resolution.isDecline())
            {
                voteResultText += getResources().getString(R.string.resolution_decline);
            }

            voteResultTextView.setText(voteResultText);
        }
        else
        {
            voteTextView.setVisibility(View.GONE);
            voteResultTextView.setVisibility(View.GONE);
            voteButton.setVisibility(View.VISIBLE);

            voteButton.setText(yourVoteText);
            voteButton.setCompoundDrawablesWithIntrinsicBounds(yourVoteDrawable, null, getResources().getDrawable(R.mipmap.ic_action_next_item), null);
            voteButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The dialog is closed before voting; VoteTask reopens a new one for the same
                    // resolution once the vote succeeds.
                    dialog.dismiss();
                    vote(resolution);
                }
            });
        }

        dialog.show();
    }

    private void vote(Resolution resolution)
    {
        // Wrapped into an array to pass the single resolution to the varargs execute.
        final Resolution[] resolutions = {resolution};
        new VoteTask().execute(resolutions);
    }

    private class VoteTask extends AsyncTask<Resolution, Void, Resolution>
    {
        /**
         * Kept from doInBackground so onPostExecute can reopen the dialog for the resolution that
         * was sent, not the value returned by the API.
         */
        private Resolution resolution;
        private ProgressDialog dialog;

        @Override protected void onPreExecute()
        {
            // Blocking progress dialog while the vote request runs; onPostExecute dismisses it
            // whatever the result.
            dialog = ProgressDialog.show(ResolutionActivity.this, "", getResources().getString(R.string.loading));
        }

        @Override protected Resolution doInBackground(Resolution... resolution)
        {
            this.resolution = resolution[0];
            WelesApi api = WelesApi.getInstance(getApplicationContext());
            Resolution result;

            try
            {
                result = api.vote(this.resolution);
            }
            catch (ApiException e)
            {
                e.printStackTrace();
                // Any ApiException becomes null, reported below as an expired session.
                result = null;
            }

            return result;
        }

        @Override protected void onPostExecute(Resolution resolution)
        {
            dialog.dismiss();

            if (resolution == null)
            {
                showSessionExpiredAlert();
            }
            else
            {
                // Reopens the dialog from the resolution passed in rather than the returned one,
                // then refreshes the list so its rows are redrawn from the adapter's data.
                showResolutionDialog(this.resolution);

                ResolutionAdapter adapter = (ResolutionAdapter) listView.getAdapter();
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void populateListView(List<Resolution> dataList)
    {
        // With no resolutions no adapter is set, so the empty view is attached in its place.
        if (dataList.size() > 0)
        {
            ResolutionAdapter adapter = new ResolutionAdapter(ResolutionActivity.this, dataList);
            listView.setAdapter(adapter);
            listView.setVisibility(View.VISIBLE);
        }
        else
        {
            listView.setEmptyView(findViewById(R.id.empty_list_item));
        }
    }

    private class ListTask extends AsyncTask<Void, Void, List<Resolution>>
    {
        @Override protected List<Resolution> doInBackground(Void... v)
        {
            WelesApi api = WelesApi.getInstance(getApplicationContext());
            List<Resolution> result;

            try
            {
                result = api.getResolutions();
            }
            catch (ApiException e)
            {
                e.printStackTrace();
                result = null;
            }

            return result;
        }

        @Override
        protected void onPostExecute(List<Resolution> resolutionsList)
        {
            if (resolutionsList == null)
            {
                showSessionExpiredAlert();
            }
            else
            {
                // On failure the progress bar stays visible behind the alert.
                progressBarView.setVisibility(View.GONE);
                populateListView(resolutionsList);
            }
        }
    }

    private class DownloadTask extends AsyncTask<Resolution, Void, String>
    {
        /**
         * Stored for onPostExecute, which uses its name as the download notification's title.
         */
        private Resolution resolution;

        @Override
        protected String doInBackground(Resolution... resolution)
        {
            this.resolution = resolution[0];

            WelesApi api = WelesApi.getInstance(getApplicationContext());

            // Only this call runs off the main thread; building and enqueuing the request happens
            // in onPostExecute.
            return api.getDownloadResolutionUrl(resolution[0]);
        }

        @Override
        protected void onPostExecute(String url)
        {
            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            // VISIBLE_NOTIFY_COMPLETED keeps the notification shown during the download and after
            // it completes.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setTitle(resolution.getName());

            // enqueue returns the id that the completion broadcast will carry; saving it lets
            // downloadReceiver fall back to it.
            long downloadId = downloadManager.enqueue(request);

            SharedPreferences.Editor preferencesEditor = preferenceManager.edit();
            preferencesEditor.putLong(RESOLUTION_ID, downloadId);
            // commit writes synchronously, so the id is stored before this method returns.
            preferencesEditor.commit();
        }
    }
}
