/*
 * Lists downloadable files and hands a tapped file to the system DownloadManager. DownloadTask
 * fetches the list off the UI thread. A tap starts a DownloadFileTask, which resolves the file's
 * URL in the background, enqueues the download, and stores the returned id in the default shared
 * preferences. While the activity is resumed, downloadReceiver listens for
 * ACTION_DOWNLOAD_COMPLETE, looks up that download's status, and shows a matching toast.
 */
package pl.quarirex.weles3;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.List;

import pl.quarirex.weles3.adapter.DownloadAdapter;
import pl.quarirex.weles3.api.WelesApi;
import pl.quarirex.weles3.data.download.DownloadFile;
import pl.quarirex.weles3.http.ApiException;

/**
 * Download activity
 *
 */
public class DownloadActivity extends CustomActivity {

    // preference manager
    private SharedPreferences preferenceManager;

    // download manager
    private DownloadManager downloadManager;

    // preference name
    private static final String DOWNLOAD_ID = "DOWNLOAD_ID";

    /**
     * Hidden once the file list has been fetched; it stays visible if the fetch fails.
     */
    private View progressBarView;
    private ListView listView;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list_view);

        // Both handles are set before initUI and the task, because the receiver and
        // DownloadFileTask both use them.
        preferenceManager = PreferenceManager.getDefaultSharedPreferences(this);
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

        initUI();

        new DownloadTask().execute();
    }

    /**
     * Initializes the views and the action bar
     */
    protected void initUI() {
        progressBarView = findViewById(R.id.progress_bar);

        listView = (ListView) findViewById(R.id.list_view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                DownloadFile file = (DownloadFile) adapterView.getItemAtPosition(i);
                // Each tap starts its own DownloadFileTask with the tapped item.
                new DownloadFileTask().execute(file);
            }
        });

        // Actionbar specific code
        setActionBarTitle(getResources().getString(R.string.downloads));
        setActionBarIcon(R.mipmap.ic_action_attachment);
    }

    /**
     * Populate ListView with given download files
     *
     * @param downloadFiles list of the download files
     */
    private void populateListView(List<DownloadFile> downloadFiles) {
        // With no files no adapter is set and the empty-list view is attached instead.
        if (downloadFiles.size() > 0) {
            DownloadAdapter downloadAdapter = new DownloadAdapter(this, downloadFiles);
            listView.setAdapter(downloadAdapter);
            listView.setVisibility(View.VISIBLE);
        } else {
            listView.setEmptyView(findViewById(R.id.empty_list_item));
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void onResume() {
        super.onResume();

        // The receiver is registered in onResume and removed in onPause, so completions that
        // arrive while the activity is paused produce no toast. The two calls must stay paired,
        // because unregistering a receiver that is not registered throws IllegalArgumentException.
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(downloadReceiver , intentFilter);
    }

    /** {@inheritDoc} */
    @Override
    protected void onPause() {
        super.onPause();

        unregisterReceiver(downloadReceiver);
    }

    /**
     * Broadcast receiver for checking the download status. Will we shown as Toast notifications.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver(){

        /** {@inheritDoc} */
        @Override
        public void onReceive(Context context, Intent intent) {
            DownloadManager.Query query = new DownloadManager.Query();
            // The broadcast's download is queried; the id saved last stands in for a broadcast
            // without one. With nothing saved yet, the filter id is 0.
            query.setFilterById(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, preferenceManager.getLong(DOWNLOAD_ID, 0)));
            // The cursor is closed below whether or not a row was found.
            Cursor cursor = downloadManager.query(query);

            // If no row matches, for example with a filter id of 0, no toast is shown.
            if(cursor.moveToFirst()){
                // Only five statuses are mapped to toasts; any other value shows nothing.
                int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                int status = cursor.getInt(columnIndex);
                if(status == DownloadManager.STATUS_SUCCESSFUL){
                    Toast.makeText(DownloadActivity.this, R.string.download_completed, Toast.LENGTH_SHORT).show();
                } else if(status == DownloadManager.STATUS_FAILED){
                    Toast.makeText(DownloadActivity.this, R.string.download_failed, Toast.LENGTH_SHORT).show();
                } else if(status == DownloadManager.STATUS_PAUSED){
                    Toast.makeText(DownloadActivity.this, R.string.download_paused, Toast.LENGTH_SHORT).show();
                } else if(status == DownloadManager.STATUS_PENDING){
                    Toast.makeText(DownloadActivity.this, R.string.download_pending, Toast.LENGTH_SHORT).show();
                } else if(status == DownloadManager.STATUS_RUNNING) {
                    Toast.makeText(DownloadActivity.this, R.string.download_running, Toast.LENGTH_SHORT).show();
                }
            }
            cursor.close();
        }
    };

    /**
     * An AsyncTask class for getting download files
     */
    private class DownloadTask extends AsyncTask<Void, Void, List<DownloadFile>> {
        /**
         * {@inheritDoc}
         */
        @Override
        protected List<DownloadFile> doInBackground(Void... params) {
            // The list is fetched off the UI thread with the application context.
            WelesApi api = WelesApi.getInstance(getApplicationContext());

            List<DownloadFile> downloadFiles;

            try {
                // An ApiException is printed and turned into null, which onPostExecute treats as
                // an expired session.
                downloadFiles = api.getDownloadFiles();
            } catch (ApiException e) {
                e.printStackTrace();
                downloadFiles = null;
            }

            return downloadFiles;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void onPostExecute(List<DownloadFile> downloadFiles) {
            // Null means the fetch failed; the alert is shown and the progress view stays visible.
            if (downloadFiles == null) {
                showSessionExpiredAlert();
            } else {
                progressBarView.setVisibility(View.GONE);

                populateListView(downloadFiles);
            }
        }
    }

    /**
     * An AsyncTask class for getting download file URL and downloading the file
     */
    private class DownloadFileTask extends AsyncTask<DownloadFile, Void, String> {

        /**
         * Set in doInBackground and read in onPostExecute for the notification title; AsyncTask
         * runs onPostExecute only after doInBackground has returned.
         */
        private DownloadFile file;

        /**
         * {@inheritDoc}
         */
        @Override
        protected String doInBackground(DownloadFile... params) {
            // Only the first argument is used; initUI always passes exactly one file.
            file = params[0];
            WelesApi api = WelesApi.getInstance(getApplicationContext());

            // Get URL to file
            return api.getDownloadFileUrl(params[0]);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void onPostExecute(String url) {

            // The URL resolved in the background becomes the download source.
            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);

            // The second call overrides the first, so the effective mode is
            // VISIBLE_NOTIFY_COMPLETED, which shows the notification while the file downloads and
            // after it completes.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setTitle(file.getName());

            // download file
            long downloadId = downloadManager.enqueue(request);

            // Save downloadId in preference
            SharedPreferences.Editor preferencesEditor = preferenceManager.edit();
            // Only one id is kept, so each new download overwrites the previous one; commit writes
            // synchronously on the UI thread.
            preferencesEditor.putLong(DOWNLOAD_ID, downloadId);
            preferencesEditor.commit();
        }
    }
}
