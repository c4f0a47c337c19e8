/*
 * Lists the meters of one flat. The cooperative and flat ids and names arrive as Intent extras, a
 * background task fetches the meters for those ids, and the result fills either the list or the
 * empty view. Tapping a row opens MeterValueActivity, passing only the row position and the names
 * for its title.
 */
package pl.quarirex.weles3;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import pl.quarirex.weles3.adapter.MeterAdapter;
import pl.quarirex.weles3.api.WelesApi;
import pl.quarirex.weles3.data.meter.Meter;
import pl.quarirex.weles3.http.ApiException;

public class MeterActivity extends CustomActivity {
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

        // Missing extras give id 0 and null names. The names appear only in titles, while the ids
        // choose which meters the API returns.
        cooperativeId = getIntent().getIntExtra("cooperativeId", 0);
        cooperativeName = getIntent().getStringExtra("cooperativeName");
        flatId = getIntent().getIntExtra("flatId", 0);
        flatName = getIntent().getStringExtra("flatName");

        initUI();
        new MeterTask().execute();
    }

    protected void initUI() {
        progressBarView = findViewById(R.id.progress_bar);
        listView = (ListView) findViewById(R.id.list_view);
        // The position passed on is the adapter row index. MeterValueActivity uses it to look up
        // the Meter through MeterManager rather than receiving the object itself.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                redirectToMeterValueActivity(position);
            }
        });

        setActionBarIcon(R.mipmap.ic_action_data_usage);
        setActionBarTitle(getResources().getString(R.string.meters) + " (" + cooperativeName + ", " + flatName + ")");
    }

    private void redirectToMeterValueActivity(int meterPosition) {
        Intent intent = new Intent(this, MeterValueActivity.class);
        intent.putExtra("meterPosition", meterPosition);
        intent.putExtra("cooperativeName", cooperativeName);
        intent.putExtra("flatName", flatName);
        startActivity(intent);
    }

    /**
     * An empty list gets no adapter. Instead, empty_list_item is set as the list's empty view, so
     * it shows in place of rows.
     */
    private void populateListView(List<Meter> meters) {
        if (meters.size() > 0) {
            MeterAdapter adapter = new MeterAdapter(this, meters);
            listView.setAdapter(adapter);
            listView.setVisibility(View.VISIBLE);
        } else {
            listView.setEmptyView(findViewById(R.id.empty_list_item));
        }
    }

    private class MeterTask extends AsyncTask<Void, Void, List<Meter>> {
        @Override
        protected List<Meter> doInBackground(Void... params) {
            WelesApi api = WelesApi.getInstance(getApplicationContext());
            List<Meter> meters = null;
            try {
                meters = api.getMeters(cooperativeId, flatId);
            } catch (ApiException e) {
                e.printStackTrace();
            }
            return meters;
        }

        @Override
        protected void onPostExecute(List<Meter> result) {
            // A null result stands for a failed request, including a caught ApiException. In that
            // case the progress bar stays visible behind the session-expired alert.
            if (result == null) {
                showSessionExpiredAlert();
            } else {
                progressBarView.setVisibility(View.GONE);
                populateListView(result);
            }
        }
    }
}
