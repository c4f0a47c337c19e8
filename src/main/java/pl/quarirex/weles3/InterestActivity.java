/*
 * Lists the interest accounts of one cooperative and opens the details of a tapped account. The
 * cooperative id and name come from the launching Intent. InterestTask fetches the accounts for
 * that id through WelesApi off the UI thread. onPostExecute then fills the list, or shows the
 * session-expired alert on a null result. Only the tapped row's position and the cooperative name
 * are passed on to InterestDetailActivity, which looks the account up again by that position.
 */
package pl.quarirex.weles3;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import pl.quarirex.weles3.adapter.InterestAccountAdapter;
import pl.quarirex.weles3.api.WelesApi;
import pl.quarirex.weles3.data.interest.InterestAccount;
import pl.quarirex.weles3.http.ApiException;

public class InterestActivity extends CustomActivity {

    private int cooperativeId;
    private String cooperativeName;
    private ListView listView;
    private View progressBarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view);

        Intent intent = getIntent();

        cooperativeId = intent.getIntExtra("cooperativeId", 0);
        cooperativeName = intent.getStringExtra("cooperativeName");

        initUI();

        new InterestTask().execute();
    }

    protected void initUI() {
        listView = (ListView) findViewById(R.id.list_view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the row position is forwarded, not the account. InterestDetailActivity
                // resolves it through InterestManager, so the order shown here must match the
                // order held there.
                redirectToInterestDetailActivity(position);
            }
        });
        progressBarView = findViewById(R.id.progress_bar);

        setActionBarTitle(getResources().getString(R.string.interest) + " (" + cooperativeName + ")");
        setActionBarIcon(R.mipmap.ic_action_wallet);
    }

    private void redirectToInterestDetailActivity(int interestAccountPosition) {
        Intent intent = new Intent(this, InterestDetailActivity.class);

        intent.putExtra("interestAccountPosition", interestAccountPosition);
        // The cooperative name is passed on so the detail screen can repeat it in its title.
        intent.putExtra("cooperativeName", cooperativeName);
        startActivity(intent);
    }

    private void populateListView(List<InterestAccount> interestAccounts) {
        // No accounts means no adapter is set, and setEmptyView shows empty_list_item in place of
        // the list.
        if (interestAccounts.size() > 0) {
            InterestAccountAdapter adapter = new InterestAccountAdapter(this, interestAccounts);
            listView.setAdapter(adapter);
            listView.setVisibility(View.VISIBLE);
        } else {
            listView.setEmptyView(findViewById(R.id.empty_list_item));
        }
    }

    private class InterestTask extends AsyncTask<Void, Void, List<InterestAccount>> {

        @Override
        protected List<InterestAccount> doInBackground(Void... params) {
            WelesApi wApi = WelesApi.getInstance(getApplicationContext());
            List<InterestAccount> interestAccounts;

            try {
                // Accounts are requested for the cooperative id read in onCreate; 0 is sent if
                // that extra was missing.
                interestAccounts = wApi.getInterestAccounts(cooperativeId);
            } catch (ApiException e) {
                // Any ApiException becomes null, which onPostExecute turns into the
                // session-expired alert.
                e.printStackTrace();
                interestAccounts = null;
            }

            return interestAccounts;
        }

        @Override
        protected void onPostExecute(List<InterestAccount> interestAccounts) {
            if (interestAccounts == null) {
                showSessionExpiredAlert();
            } else {
                // The progress bar is hidden only on this success path.
                progressBarView.setVisibility(View.GONE);
                populateListView(interestAccounts);
            }
        }
    }
}
