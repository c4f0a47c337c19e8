/*
 * Decides the first screen. A connectivity check at creation chooses between logging in with the
 * stored token at once and waiting on the offline screen first. The token login runs off the UI
 * thread in LoginWithTokenTask, whose result picks MainActivity or LoginActivity, and every path
 * ends by finishing this screen so it does not stay under the next one.
 */
package pl.quarirex.weles3;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import pl.quarirex.weles3.api.WelesApi;
import pl.quarirex.weles3.util.NetworkConnectionState;

/**
 * The launcher. Without a connection it waits for ConnectionOfflineActivity to report one; then it
 * logs in with the stored token and opens MainActivity, or LoginActivity when that fails.
 */
public class StartActivity extends CustomActivity {

    /**
     * Matched in onActivityResult, so only the offline screen's answer can start the token login.
     */
    private static final int REQUEST_CODE_CONNECTION = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        initUI();

        if (NetworkConnectionState.isOnline(this)) {
            new LoginWithTokenTask().execute();
        } else {
            startActivityForResult(new Intent(this, ConnectionOfflineActivity.class), REQUEST_CODE_CONNECTION);
        }
    }

    @Override
    protected void initUI() {
        setActionBarIcon(R.mipmap.logo_weles);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Leaving the offline screen without a connection leaves the app.
        if (requestCode == REQUEST_CODE_CONNECTION && resultCode == RESULT_OK) {
            new LoginWithTokenTask().execute();
        } else {
            finish();
        }
    }

    /**
     * doInBackground makes the network call off the UI thread; onPostExecute runs back on the UI
     * thread, where the next activity is started.
     */
    private class LoginWithTokenTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            return WelesApi.getInstance(getApplicationContext()).loginWithToken();
        }

        @Override
        protected void onPostExecute(Boolean success) {
            Class<?> next = success ? MainActivity.class : LoginActivity.class;
            startActivity(new Intent(StartActivity.this, next));
            finish();
        }
    }
}
