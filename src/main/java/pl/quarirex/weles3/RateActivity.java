/*
 * Shows the rates of one flat in a list. onCreate reads the cooperative and flat ids and names
 * from the starting intent, builds the UI, then starts RateTask. RateTask fetches the rates off
 * the main thread and passes them to populateListView. A failed fetch yields null, which is
 * reported as an expired session and leaves the progress bar showing.
 */
package pl.quarirex.weles3;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.List;

import pl.quarirex.weles3.adapter.RateAdapter;
import pl.quarirex.weles3.api.WelesApi;
import pl.quarirex.weles3.data.rate.Rate;
import pl.quarirex.weles3.http.ApiException;

public class RateActivity extends CustomActivity
{
    private int cooperativeId;
    private String cooperativeName;
    private int flatId;
    private String flatName;

    private ListView listView;
    private View progressBarView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view);

        // Missing extras give id 0 and null names; the names only feed the title, where a null
        // name prints as "null".
        cooperativeId = getIntent().getIntExtra("cooperativeId", 0);
        cooperativeName = getIntent().getStringExtra("cooperativeName");
        flatId = getIntent().getIntExtra("flatId", 0);
        flatName = getIntent().getStringExtra("flatName");

        initUI();

        new RateTask().execute();
    }

    protected void initUI()
    {
        progressBarView = findViewById(R.id.progress_bar);
        listView = (ListView) findViewById(R.id.list_view);
        // A transparent selector keeps rows from highlighting when touched, since this list has no
        // click handling.
        listView.setSelector(android.R.color.transparent);

        setActionBarIcon(R.mipmap.ic_action_paste);
        setActionBarTitle(getResources().getString(R.string.rates) + " (" + cooperativeName + ", " + flatName + ")");
    }

    private void populateListView(List<Rate> dataList)
    {
        // With no rates no adapter is set, so the list keeps its layout visibility and the empty
        // view is attached in its place.
        if (dataList.size() > 0)
        {
            RateAdapter adapter = new RateAdapter(RateActivity.this, dataList);
            listView.setAdapter(adapter);
            listView.setVisibility(View.VISIBLE);
        }
        else
        {
            listView.setEmptyView(findViewById(R.id.empty_list_item));
        }
    }

    private class RateTask extends AsyncTask<Void, Void, List<Rate>>
    {
        @Override
        protected List<Rate> doInBackground(Void... v)
        {
            WelesApi api = WelesApi.getInstance(getApplicationContext());
            List<Rate> result;

            try
            {
                result = api.getRates(cooperativeId, flatId);
            }
            catch (ApiException e)
            {
                e.printStackTrace();
                // Any ApiException becomes null, which onPostExecute treats as an expired session.
                result = null;
            }

            return result;
        }

        @Override
        protected void onPostExecute(List<Rate> ratesList)
        {
            if (ratesList == null)
            {
                showSessionExpiredAlert();
            }
            else
            {
                progressBarView.setVisibility(View.GONE);
                populateListView(ratesList);
            }
        }
    }
}
