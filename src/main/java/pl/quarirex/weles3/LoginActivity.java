/*
 * Signs the user in by one of three routes and then opens MainActivity. Login and password go
 * straight to LoginTask, and a Facebook login through SimpleFacebook yields a session token for
 * LoginFBTask. A Google account chosen in the AccountPicker is handed with SCOPE to
 * GetNameInForeground. The public methods tryToLogInWithGp and handleException accept a Google
 * token or error and move the work back onto the UI thread. Each login task hides the form while
 * calling WelesApi in the background, replaces this activity with MainActivity on success, and
 * restores the form with a toast on failure.
 */
package pl.quarirex.weles3;

import android.accounts.AccountManager;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.listeners.OnLoginListener;

import pl.quarirex.weles3.api.WelesApi;
import pl.quarirex.weles3.auth.AbstractGetNameTask;
import pl.quarirex.weles3.auth.GetNameInForeground;
import pl.quarirex.weles3.http.ApiException;
import pl.quarirex.weles3.util.NetworkConnectionState;

public class LoginActivity extends Activity {

    private TextView loginTextView;
    private TextView passwordTextView;
    private CheckBox resetTokenCheckBox;
    private View loginForm;
    private View loginStatus;

    /**
     * Obtained in onCreate; it is used for login, for session lookup, and for activity results
     * that the Google request codes do not claim.
     */
    private SimpleFacebook simpleFacebook;

    /**
     * These codes let onActivityResult tell the account picker and the Google recovery flows
     * apart; any other code is passed to SimpleFacebook.
     */
    private static final int REQUEST_CODE_PICK_ACCOUNT = 1;
    private static final int REQUEST_CODE_RECOVER_FROM_AUTH_ERROR = 2;
    private static final int REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR = 3;

    /**
     * Scope string handed to the Google token task in googleAuth.
     */
    private static final String SCOPE = "audience:server:client_id:YOUR_CLIENT_ID.apps.googleusercontent.com";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initUI();

        // Simple Facebook
        simpleFacebook = SimpleFacebook.getInstance(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 2 and 3 are handled only with RESULT_OK and then return early, skipping super.
        // With any other result they fall through to SimpleFacebook, like unknown codes.
        if (requestCode == REQUEST_CODE_PICK_ACCOUNT) {
            // Receiving a result from the AccountPicker
            if (resultCode == RESULT_OK) {
                // The picker returns the chosen account's email under KEY_ACCOUNT_NAME, and that
                // email starts the Google token task.
                String mail = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                googleAuth(mail);
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, R.string.pick_account_warning, Toast.LENGTH_SHORT).show();
            }
        } else if ((requestCode == REQUEST_CODE_RECOVER_FROM_AUTH_ERROR ||
                requestCode == REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR)
                && resultCode == RESULT_OK) {
            // Receiving a result that follows a GoogleAuthException
            handleAuthorizeResult(resultCode, data);
            return;
        } else {
            // SimpleFacebook
            simpleFacebook.onActivityResult(this, requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void initUI() {
        loginTextView = (TextView) findViewById(R.id.login_input);
        passwordTextView = (TextView) findViewById(R.id.password_input);
        resetTokenCheckBox = (CheckBox) findViewById(R.id.reset_token);
        loginForm = findViewById(R.id.login_form);
        loginStatus = findViewById(R.id.login_status);

        ActionBar actionBar = getActionBar();

        actionBar.setIcon(R.mipmap.logo_weles);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#d7ac68")));
    }

    public void onLoginClick(View view) {
        // Checks the connection first, then that both fields are non-empty. Only then does
        // LoginTask run, with login at index 0 and password at index 1, as its doInBackground
        // reads them.
        if (NetworkConnectionState.isOnline(this)) {
            String login = loginTextView.getText().toString();
            String password = passwordTextView.getText().toString();

            if (!login.equals("") && !password.equals("")) {
                String[] params = {login, password};
                new LoginTask().execute(params);
            } else {
                Toast.makeText(this, R.string.fill_inputs, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, R.string.connection_unavailable , Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Swaps the form and the progress status view, so exactly one of them is visible after each
     * call.
     */
    private void showLoginForm(boolean showForm) {
        if (showForm) {
            loginForm.setVisibility(View.VISIBLE);
            loginStatus.setVisibility(View.GONE);
        } else {
            loginForm.setVisibility(View.GONE);
            loginStatus.setVisibility(View.VISIBLE);
        }
    }

    // ----------------
    // Log in with Facebook
    public void onFBLoginClick(View view) {
        // The outcome arrives in onLoginListener; only its onLogin callback acts, moving on to the
        // profile request.
        simpleFacebook.login(onLoginListener);
    }

    private OnLoginListener onLoginListener = new OnLoginListener() {
        @Override
        public void onLogin() {
            tryToLogInWithFb();
        }

        @Override
        public void onFail(String s) {
        }

        @Override
        public void onException(Throwable throwable) {

        }

        @Override
        public void onNotAcceptingPermissions(Permission.Type type) {

        }

        @Override
        public void onThinking() {

        }
    };

    /**
     * Requests the current user's profile using the session from SimpleFacebook. Only when a user
     * comes back is the session's access token passed to LoginFBTask; otherwise the form stays as
     * it is.
     */
    private void tryToLogInWithFb() {
        final Session session = simpleFacebook.getSession();
        final Request request = Request.newMeRequest(session, new Request.GraphUserCallback() {
            @Override
            public void onCompleted(GraphUser user, Response response) {
                if (user != null) {
                    // Try to log in with the Facebook access token
                    String[] params = {session.getAccessToken()};
                    new LoginFBTask().execute(params);
                }
            }
        });

        // executeBatchAsync sends the request without blocking the UI thread, and the callback
        // above runs once it completes.
        Request.executeBatchAsync(request);
    }

    // ----------------
    // Log in with Google+
    public void onGPLoginClick(View view) {
        pickUserAccount();
    }

    private void pickUserAccount() {
        // Limits the picker to accounts of type com.google; the null arguments leave the other
        // picker options at their defaults.
        String[] accountTypes = new String[]{"com.google"};
        Intent intent = AccountPicker.newChooseAccountIntent(null, null, accountTypes,
                false, null, null, null, null);
        startActivityForResult(intent, REQUEST_CODE_PICK_ACCOUNT);
    }

    private void googleAuth(String mail) {
        // The task receives this activity, the chosen email and SCOPE; getTask always builds a
        // GetNameInForeground.
        AbstractGetNameTask task = getTask(this, mail, SCOPE);
        task.execute();
    }

    private AbstractGetNameTask getTask(LoginActivity activity, String mail, String scope) {
        return new GetNameInForeground(activity, mail, scope);
    }

    private void handleAuthorizeResult(int resultCode, Intent data) {
        // A null data Intent finishes the activity. Otherwise RESULT_OK shows a long "OK" toast,
        // and any result other than OK or CANCELED finishes the activity.
        if (data == null) {
            finish();
            return;
        }

        if (resultCode == RESULT_OK) {
            Toast.makeText(getApplicationContext(), "OK", Toast.LENGTH_LONG).show();
        } else if (resultCode == RESULT_CANCELED) {

        } else {
            finish();
        }
    }

    /**
     * Public, and wrapped in runOnUiThread, so a worker thread can report Google auth errors. Play
     * services availability errors show the Play services error dialog, and recoverable auth
     * errors start the Intent the exception carries. Both use request code 3, so an OK result
     * returns through handleAuthorizeResult. Other exception types are ignored.
     */
    public void handleException(final Exception e) {
        // Ensure that the following code executes on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (e instanceof GooglePlayServicesAvailabilityException) {
                    // The Google Play services APK is old, disabled, or not present.
                    // Show a dialog created by Google Play services that allows
                    // the user to update the APK
                    int statusCode = ((GooglePlayServicesAvailabilityException) e)
                            .getConnectionStatusCode();
                    Dialog dialog = GooglePlayServicesUtil.getErrorDialog(statusCode,
                            LoginActivity.this,
                            REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR);
                    dialog.show();
                } else if (e instanceof UserRecoverableAuthException) {
                    // Unable to authenticate, such as when the user has not yet granted
                    // the app access to the account, but the user can fix this.
                    // Forward the user to an activity in Google Play services.
                    Intent intent = ((UserRecoverableAuthException) e).getIntent();
                    startActivityForResult(intent, REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR);
                }
            }
        });
    }

    // Try to log in with the Google token
    public void tryToLogInWithGp(final String accessToken) {
        // AsyncTask instances must be created and executed on the UI thread, which is why the task
        // is started inside runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String[] params = {accessToken};
                new LoginGPTask().execute(params);
            }
        });
    }

    private class LoginTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            WelesApi wApi = WelesApi.getInstance(getApplicationContext());
            boolean success;

            try {
                // The reset-token checkbox is read when the request runs and is passed to
                // WelesApi.login along with both credentials.
                wApi.login(params[0], params[1], resetTokenCheckBox.isChecked());
                success = true;
            } catch (ApiException e) {
                // The exception itself is dropped; only success or failure reaches onPostExecute.
                success = false;
            }

            return success;
        }

        @Override
        protected void onPreExecute() {
            // Shows the status view in place of the form before the background request starts.
            showLoginForm(false);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (success) {
                // On success the form is never restored, because this activity finishes and
                // MainActivity takes over.
                redirectToFirstActivity();
            } else {
                showLoginForm(true);
                Toast.makeText(LoginActivity.this, R.string.login_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class LoginFBTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            WelesApi wApi = WelesApi.getInstance(getApplicationContext());
            boolean success;

            try {
                // The Facebook access token is the only credential sent.
                wApi.loginFB(params[0]);
                success = true;
            } catch (ApiException e) {
                success = false;
            }

            return success;
        }

        @Override
        protected void onPreExecute() {
            showLoginForm(false);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (success) {
                redirectToFirstActivity();
            } else {
                showLoginForm(true);
                Toast.makeText(LoginActivity.this, R.string.login_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class LoginGPTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            WelesApi wApi = WelesApi.getInstance(getApplicationContext());
            boolean success;

            try {
                // The Google token given to tryToLogInWithGp is the only credential sent.
                wApi.loginGP(params[0]);
                success = true;
            } catch (ApiException e) {
                success = false;
            }

            return success;
        }

        @Override
        protected void onPreExecute() {
            showLoginForm(false);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (success) {
                redirectToFirstActivity();
            } else {
                showLoginForm(true);
                Toast.makeText(LoginActivity.this, R.string.login_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void redirectToFirstActivity() {
        Intent intent = new Intent(this, MainActivity.class);

        startActivity(intent);
        // Finishing removes the login screen from the back stack, so Back from MainActivity does
        // not return here.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back always closes the login screen, whatever state the form is in.
        finish();
    }
}
