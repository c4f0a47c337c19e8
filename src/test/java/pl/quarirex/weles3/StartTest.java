/*
 * Checks where StartActivity routes on launch: to LoginActivity without a token, to MainActivity
 * after a password login, and to ConnectionOfflineActivity while offline. That offline screen must
 * move on once a connectivity broadcast arrives. A stored token that the server rejects is wiped,
 * while one that could not be checked because the server is down is kept.
 */
package pl.quarirex.weles3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import pl.quarirex.weles3.api.AccountManager;
import pl.quarirex.weles3.api.WelesApi;
import stubs.AppHost;

public class StartTest extends AppTestCase {

    @Test
    public void withoutTokenStartOpensLogin() {
        host.launch(StartActivity.class);
        host.awaitActivity(LoginActivity.class);
    }

    @Test
    public void withStoredTokenStartOpensMainScreen() throws Exception {
        WelesApi.getInstance(AppHost.context()).login("jan", "haslo123", false);
        host.launch(StartActivity.class);
        host.awaitActivity(MainActivity.class);
    }

    @Test
    public void offlineStartWaitsForConnectionThenLogsIn() {
        ConnectivityManager connectivity = (ConnectivityManager) AppHost.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network info so it can be restored later; null stands for no
        // connection.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        host.launch(StartActivity.class);
        ConnectionOfflineActivity offline = host.awaitActivity(ConnectionOfflineActivity.class);

        offline.onRefreshClick(null);
        // step runs the looper so the refresh's toast can be read; still offline, the app must
        // stay on the same offline screen.
        host.step();
        assertEquals(AppHost.context().getString(R.string.connection_unavailable), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(host.current() == offline);

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // The broadcast tells the app the network is back; with no token stored, the next screen
        // is LoginActivity.
        AppHost.context().sendBroadcast(new android.content.Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        host.awaitActivity(LoginActivity.class);
    }

    @Test
    public void rejectedTokenIsDroppedButFailedConnectionKeepsIt() {
        // A token the server does not accept is removed: once LoginActivity shows, it reads as the
        // empty string.
        AccountManager.setToken("not-a-token", AppHost.context());
        host.launch(StartActivity.class);
        host.awaitActivity(LoginActivity.class);
        assertEquals("", AccountManager.getToken(AppHost.context()));

        AccountManager.setToken("kept-token", AppHost.context());
        // With the server stopped, loginWithToken fails, yet the token stays stored, so a
        // connection failure is not treated as a rejection.
        host.server.stop();
        assertEquals(false, WelesApi.getInstance(AppHost.context()).loginWithToken());
        assertEquals("kept-token", AccountManager.getToken(AppHost.context()));
    }
}
