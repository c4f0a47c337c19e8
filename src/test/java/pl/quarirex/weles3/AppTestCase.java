/*
 * Base for the app's Robolectric tests. A fresh AppHost is made before each test and stopped after
 * it. The helpers drive the app the way a member does: logging in, choosing spinner entries,
 * opening screens and tapping rows. They wait through the host until the views show loaded data.
 */
package pl.quarirex.weles3;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import pl.quarirex.weles3.api.WelesApi;
import stubs.AppHost;

/**
 * Runs the app against the replacement server and its sample data, from the launcher activity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected AppHost host;

    @Before
    public void startHost() throws Exception {
        host = new AppHost();
    }

    @After
    public void stopHost() {
        host.stop();
    }

    /** Logs the member in once, then starts the app as the member does later, with the stored token. */
    protected MainActivity startLoggedIn(String login, String password) throws Exception {
        WelesApi.getInstance(AppHost.context()).login(login, password, false);
        host.launch(StartActivity.class);
        MainActivity main = host.awaitActivity(MainActivity.class);
        // Returning only once the cooperative spinner is visible keeps a following choose from
        // selecting in a spinner not yet shown.
        host.await(() -> main.findViewById(R.id.cooperative_spinner).getVisibility() == View.VISIBLE);
        return main;
    }

    protected MainActivity startLoggedIn() throws Exception {
        return startLoggedIn("jan", "haslo123");
    }

    /** Picks an entry of the cooperative spinner (1: Lipowa) and, when flat is not 0, of the flat spinner. */
    protected void choose(MainActivity main, int cooperative, int flat) {
        ((Spinner) main.findViewById(R.id.cooperative_spinner)).setSelection(cooperative);
        host.step();
        // A flat of 0 leaves the flat spinner untouched, which keeps the main screen at the
        // cooperative's own menu.
        if (flat > 0) {
            ((Spinner) main.findViewById(R.id.flat_spinner)).setSelection(flat);
            host.step();
        }
    }

    /** Opens a screen from a menu button and waits until its list has loaded. */
    protected <T extends CustomActivity> ListView openList(int button, Class<T> screen) {
        host.click(button);
        return showList(host.awaitActivity(screen));
    }

    protected ListView showList(CustomActivity screen) {
        ListView list = screen.findViewById(R.id.list_view);
        // await polls until the lambda gives non-null; the list counts as loaded only when it is
        // visible and has an adapter, and is then returned.
        return host.await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null ? list : null);
    }

    /** Taps a row of a list, as a finger would. */
    protected void tap(ListView list, int position) {
        // The row view is built from the adapter rather than found on screen, so rows scrolled out
        // of view can be tapped as well; the position doubles as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        host.step();
    }

    /** Waits for a shown alert dialog with this title, other than the one given. */
    protected AlertDialog awaitDialog(CharSequence title, AlertDialog other) {
        return host.await(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // The other dialog is excluded so a wait for a dialog reopened under the same title
            // does not match the one already showing.
            return dialog != null && dialog != other && dialog.isShowing()
                    && title.toString().equals(String.valueOf(shadowOf(dialog).getTitle())) ? dialog : null;
        });
    }

    protected static String text(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    protected static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    protected static void assertTexts(ListView list, int id, String... expected) {
        // The count is compared first, so a list with extra or missing rows fails before any text
        // is checked.
        assertEquals(expected.length, list.getAdapter().getCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], text(row(list, i), id));
        }
    }
}
