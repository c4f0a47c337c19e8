/*
 * Runs a token fetch on a background thread and reports the outcome to the login screen.
 * Subclasses supply fetchToken, and doInBackground passes a non-null token to tryToLogInWithGp, or
 * any GoogleAuthException or IOException to handleException.
 */
package pl.quarirex.weles3.auth;

import android.os.AsyncTask;

import com.google.android.gms.auth.GoogleAuthException;

import java.io.IOException;

import pl.quarirex.weles3.LoginActivity;

/**
 * Fetches a Google access token off the UI thread and hands it to the login screen, or hands the
 * error to the screen's handleException.
 */
public abstract class AbstractGetNameTask extends AsyncTask<Void, Void, Void> {

    protected LoginActivity activity;
    protected String mail;
    protected String scope;

    public AbstractGetNameTask(LoginActivity activity, String mail, String scope) {
        this.activity = activity;
        this.mail = mail;
        this.scope = scope;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            String token = fetchToken();
            // A null token ends the task quietly: neither the login nor handleException is called.
            if (token != null) {
                activity.tryToLogInWithGp(token);
            }
        } catch (GoogleAuthException e) {
            activity.handleException(e);
        } catch (IOException e) {
            activity.handleException(e);
        }
        return null;
    }

    protected abstract String fetchToken() throws IOException, GoogleAuthException;
}
