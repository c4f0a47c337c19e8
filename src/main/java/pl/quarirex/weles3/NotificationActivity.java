/*
 * Shows the recent activity of one cooperative. Its id and name arrive as Intent extras, a
 * background task fetches its notifications, and the list or an empty view is shown once they
 * arrive. A null result from the fetch, including one left after a caught ApiException, shows the
 * session-expired alert instead.
 */
package pl.quarirex.weles3;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.List;

import pl.quarirex.weles3.adapter.NotificationAdapter;
import pl.quarirex.weles3.api.WelesApi;
import pl.quarirex.weles3.data.notification.Notification;
import pl.quarirex.weles3.http.ApiException;

public class NotificationActivity extends CustomActivity {
    private ListView listView;
    private View progressBarView;

    private int cooperativeId;
    private String cooperativeName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view);

        // The id defaults to 0 when absent. The name appears only in the action bar title, placed
        // in parentheses after the label.
        cooperativeId = getIntent().getIntExtra("cooperativeId", 0);
        cooperativeName = getIntent().getStringExtra("cooperativeName");

        initUI();
        new NotificationTask().execute();
    }

    protected void initUI() {
        progressBarView = findViewById(R.id.progress_bar);
        listView = (ListView) findViewById(R.id.list_view);
        // Rows are read-only, so the transparent selector hides the press highlight.
        listView.setSelector(android.R.color.transparent);

        setActionBarIcon(R.mipmap.ic_action_about);
        setActionBarTitle(getResources().getString(R.string.last_activities) + " (" + cooperativeName + ")");
    }

    /**
     * For an empty list no adapter is set, and empty_list_item becomes the list's empty view.
     */
    private void populateListView(List<Notification> notifications) {
        if (notifications.size() > 0) {
            NotificationAdapter adapter = new NotificationAdapter(this, notifications);
            listView.setAdapter(adapter);
            listView.setVisibility(View.VISIBLE);
        } else {
            listView.setEmptyView(findViewById(R.id.empty_list_item));
        }
    }

    private class NotificationTask extends AsyncTask<Void, Void, List<Notification>> {
        @Override
        protected List<Notification> doInBackground(Void... params) {
            WelesApi api = WelesApi.getInstance(getApplicationContext());
            List<Notification> notifications = null;
            try {
                notifications = api.getNotifications(cooperativeId);
            } catch (ApiException e) {
                e.printStackTrace();
            }
            return notifications;
        }

        @Override
        protected void onPostExecute(List<Notification> result) {
            if (result == null) {
                showSessionExpiredAlert();
            } else {
                progressBarView.setVisibility(View.GONE);
                populateListView(result);
            }
        }
    }
}
