/*
 * Shows the data entries of one flat in a list. onCreate reads the cooperative and flat ids and
 * names from the launching Intent and builds the title from the names. It then starts FlatTask,
 * which fetches the entries through WelesApi off the UI thread and hands them to populateListView.
 * A null result stands for a failed API call and leads to the session-expired alert instead of the
 * list.
 */
package pl.quarirex.weles3;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.List;

import pl.quarirex.weles3.adapter.FlatDataAdapter;
import pl.quarirex.weles3.api.WelesApi;
import pl.quarirex.weles3.data.flatdata.FlatData;
import pl.quarirex.weles3.http.ApiException;

public class FlatDataActivity extends CustomActivity {

    private ListView listView;
    private View progressBarView;

    private int cooperativeId;
    private String cooperativeName;
    private int flatId;
    private String flatName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view);

        Intent intent = getIntent();
        // Missing extras default to 0 for the ids and null for the names, and the request is still
        // sent with those values.
        cooperativeId = intent.getIntExtra("cooperativeId", 0);
        cooperativeName = intent.getStringExtra("cooperativeName");
        flatId = intent.getIntExtra("flatId", 0);
        flatName = intent.getStringExtra("flatName");

        initUI();

        new FlatTask().execute();
    }

    protected void initUI() {
        listView = (ListView) findViewById(R.id.list_view);
        // A transparent selector removes the pressed-row highlight; no click listener is
        // registered on this list.
        listView.setSelector(android.R.color.transparent);
        progressBarView = findViewById(R.id.progress_bar);

        setActionBarIcon(R.mipmap.ic_action_paste);
        setActionBarTitle(getResources().getString(R.string.data) + " (" + cooperativeName + ", " + flatName + ")");
    }

    private void populateListView(List<FlatData> flatData) {
        // With entries, the adapter is attached and the list made visible; with none, no adapter
        // is set, and setEmptyView lets the ListView show empty_list_item in its place.
        if (flatData.size() > 0) {
            FlatDataAdapter adapter = new FlatDataAdapter(this, flatData);
            listView.setAdapter(adapter);
            listView.setVisibility(View.VISIBLE);
        } else {
            listView.setEmptyView(findViewById(R.id.empty_list_item));
        }
    }

    private class FlatTask extends AsyncTask<Void, Void, List<FlatData>> {

        @Override
        protected List<FlatData> doInBackground(Void... params) {
            WelesApi wApi = WelesApi.getInstance(getApplicationContext());
            List<FlatData> flatData;

            try {
                // Every ApiException is logged and turned into null, so onPostExecute handles all
                // API failures the same way.
                flatData = wApi.getFlatData(cooperativeId, flatId);
            } catch (ApiException e) {
                e.printStackTrace();
                flatData = null;
            }

            return flatData;
        }

        @Override
        protected void onPostExecute(List<FlatData> flatData) {
            if (flatData == null) {
                showSessionExpiredAlert();
            } else {
                // The progress bar is hidden only on success; on a null result it stays visible
                // behind the alert.
                progressBarView.setVisibility(View.GONE);
                populateListView(flatData);
            }
        }
    }

}
