/*
 * Fetches owner details through WelesApi in the background and shows them in two labelled text
 * fields. Any field whose isSet check is false is hidden.
 */
package pl.quarirex.weles3;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import pl.quarirex.weles3.api.WelesApi;
import pl.quarirex.weles3.data.owner.OwnerInfo;
import pl.quarirex.weles3.http.ApiException;

public class OwnerInfoActivity extends CustomActivity {
    private View progressBarView;
    private View infoWrapperView;

    private TextView nameTextView;
    private TextView nickTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner_info);

        initUI();
        new OnwerInfoTask().execute();
    }

    protected void initUI() {
        progressBarView = findViewById(R.id.progress_bar);
        infoWrapperView = findViewById(R.id.info_wrapper);

        nameTextView = (TextView) findViewById(R.id.owner_name);
        nickTextView = (TextView) findViewById(R.id.owner_nick);

        setActionBarIcon(R.mipmap.ic_action_collection);
        setActionBarTitle(getResources().getString(R.string.owner_info));
    }

    /**
     * The fetch runs off the main thread. A caught ApiException leaves the result null, and
     * onPostExecute treats that as an expired session.
     */
    private class OnwerInfoTask extends AsyncTask<Void, Void, OwnerInfo> {
        @Override
        protected OwnerInfo doInBackground(Void... params) {
            WelesApi api = WelesApi.getInstance(getApplicationContext());
            OwnerInfo ownerInfo = null;
            try {
                ownerInfo = api.getOwnerInfo();
            } catch (ApiException e) {
                e.printStackTrace();
            }
            return ownerInfo;
        }

        @Override
        protected void onPostExecute(OwnerInfo result) {
            // On success the progress bar is swapped for the info wrapper. A null result shows the
            // session-expired alert and leaves both views as they were.
            if (result != null) {
                progressBarView.setVisibility(View.GONE);
                infoWrapperView.setVisibility(View.VISIBLE);
                // Each line is the label resource followed directly by the value, so any space or
                // colon must come from the resource string. An unset field is hidden rather than
                // left showing its layout text.
                if (result.isSetName()) {
                    nameTextView.setText(getResources().getString(R.string.owner_name) + result.getName());
                } else {
                    nameTextView.setVisibility(View.GONE);
                }
                if (result.isSetNick()) {
                    nickTextView.setText(getResources().getString(R.string.owner_nick) + result.getNick());
                } else {
                    nickTextView.setVisibility(View.GONE);
                }
            } else {
                showSessionExpiredAlert();
            }
        }
    }
}
