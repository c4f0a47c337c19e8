/*
 * Drives the login screen through the inherited host: each test reaches LoginActivity by launching
 * StartActivity with no stored token, fills the inputs, clicks, then waits for MainActivity or
 * reads the latest toast. Password, Facebook and Google sign-ins are covered, along with missing
 * input, a wrong password, no network, token reset and logout. The stub SDKs decide the outcome of
 * the Facebook and Google sign-ins from tokens that the tests themselves set.
 */
package pl.quarirex.weles3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.Session;
import com.google.android.gms.auth.GoogleAuthUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import pl.quarirex.weles3.api.AccountManager;
import pl.quarirex.weles3.api.WelesApi;
import stubs.AppHost;

public class LoginTest extends AppTestCase {

    /**
     * Relies on no token being stored: StartActivity then routes to LoginActivity, which
     * awaitActivity polls for, 10 s at most.
     */
    private LoginActivity startAtLogin() {
        host.launch(StartActivity.class);
        return host.awaitActivity(LoginActivity.class);
    }

    private void type(LoginActivity login, String user, String password) {
        ((TextView) login.findViewById(R.id.login_input)).setText(user);
        ((TextView) login.findViewById(R.id.password_input)).setText(password);
    }

    @Test
    public void passwordLoginOpensMainScreen() {
        type(startAtLogin(), "jan", "haslo123");
        // click runs the looper once, but reaching MainActivity involves the server, so the test
        // polls for it instead of asserting at once.
        host.click(R.id.login_button);
        host.awaitActivity(MainActivity.class);
    }

    @Test
    public void wrongPasswordAndEmptyFieldAndOfflineAreReported() {
        LoginActivity login = startAtLogin();
        type(login, "jan", "");
        host.click(R.id.login_button);
        // Read right after the click and its looper run, without await, so the empty-password
        // check must show its toast during that run.
        assertEquals(login.getString(R.string.fill_inputs), ShadowToast.getTextOfLatestToast());

        type(login, "jan", "zle-haslo");
        // Counting toasts first lets the await below tell the new toast from the fill_inputs one
        // already shown; without it, getTextOfLatestToast could return the older text and fail at
        // once.
        int shown = ShadowToast.shownToastCount();
        host.click(R.id.login_button);
        assertEquals(login.getString(R.string.login_error),
                host.await(() -> ShadowToast.shownToastCount() > shown ? ShadowToast.getTextOfLatestToast() : null));
        // A failed login must leave the user on the same LoginActivity instance.
        assertEquals(login, host.current());

        ConnectivityManager connectivity = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric then returns null for the active network, which the app must report as
        // connection_unavailable when the button is clicked.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        host.click(R.id.login_button);
        assertEquals(login.getString(R.string.connection_unavailable), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetTokenIssuesANewOneAndTheOldStopsWorking() throws Exception {
        // Logs in directly through WelesApi, not the screen, only so that a token is stored and
        // can be kept as the old one.
        WelesApi.getInstance(AppHost.context()).login("jan", "haslo123", false);
        String old = AccountManager.getToken(AppHost.context());
        // The old token survives in a local; logout clears the stored one, so StartActivity shows
        // login instead of the main screen.
        LoginActivity login = startAtLoginAfterLogout();
        type(login, "jan", "haslo123");
        ((CheckBox) login.findViewById(R.id.reset_token)).setChecked(true);
        host.click(R.id.login_button);
        host.awaitActivity(MainActivity.class);

        String renewed = AccountManager.getToken(AppHost.context());
        assertNotNull(renewed);
        // Puts the old token back into storage so that loginWithToken tries it; false means the
        // server no longer accepts it after the reset.
        AccountManager.setToken(old, AppHost.context());
        assertEquals(false, WelesApi.getInstance(AppHost.context()).loginWithToken());
    }

    private LoginActivity startAtLoginAfterLogout() {
        WelesApi.getInstance(AppHost.context()).logout();
        return startAtLogin();
    }

    @Test
    public void logoutMakesTheNextStartShowLogin() throws Exception {
        startLoggedIn();
        WelesApi.getInstance(AppHost.context()).logout();
        // After logout the stored token reads as the empty string, not null.
        assertEquals("", AccountManager.getToken(AppHost.context()));
        host.launch(StartActivity.class);
        host.awaitActivity(LoginActivity.class);
    }

    @Test
    public void facebookLoginOpensMainScreen() {
        LoginActivity login = startAtLogin();
        // With no test token the stub Session stays unopened, so the stub Facebook login fails and
        // the screen must remain the same LoginActivity.
        Session.setTestAccessToken(null);
        host.click(R.id.facebook_button);
        assertEquals(login, host.current());

        Session.setTestAccessToken("fb-token-anna");
        // The token is static, so finally clears it; otherwise a later test would start with an
        // opened Facebook session.
        try {
            host.click(R.id.facebook_button);
            host.awaitActivity(MainActivity.class);
        } finally {
            Session.setTestAccessToken(null);
        }
    }

    @Test
    public void googleLoginGoesThroughTheAccountPicker() {
        LoginActivity login = startAtLogin();
        host.click(R.id.google_button);
        // The newest recorded external intent must be the platform's account chooser, which the
        // stub AccountPicker returns.
        Intent picker = host.externalIntents.get(host.externalIntents.size() - 1);
        assertEquals("android.accounts.ChooseTypeAndAccountActivity", picker.getComponent().getClassName());

        // AppHost only records the chooser's intent and never runs it, so the test delivers the
        // chooser's result to the activity itself.
        shadowOf(login).callOnActivityResult(1, Activity.RESULT_CANCELED, null);
        assertEquals(login.getString(R.string.pick_account_warning), ShadowToast.getTextOfLatestToast());

        // Gives the stub GoogleAuthUtil a token for this account, so getToken returns it instead
        // of throwing.
        GoogleAuthUtil.setTestToken("jan@example.com", "google-token-jan");
        shadowOf(login).callOnActivityResult(1, Activity.RESULT_OK,
                new Intent().putExtra(android.accounts.AccountManager.KEY_ACCOUNT_NAME, "jan@example.com"));
        host.awaitActivity(MainActivity.class);
    }

    @Test
    public void googleAccountWithoutAccessIsSentToRecovery() {
        LoginActivity login = startAtLogin();
        // No token is set for this account, so the stub getToken throws
        // UserRecoverableAuthException; the app is expected to start the exception's intent, which
        // carries the account name as authAccount.
        shadowOf(login).callOnActivityResult(1, Activity.RESULT_OK,
                new Intent().putExtra(android.accounts.AccountManager.KEY_ACCOUNT_NAME, "nobody@example.com"));
        Intent recovery = host.await(() -> host.externalIntents.isEmpty() ? null : host.externalIntents.get(0));
        assertEquals("nobody@example.com", recovery.getStringExtra("authAccount"));
    }
}
