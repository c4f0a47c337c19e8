// The start command's runner (see README): launches the app's launcher activity under Robolectric
// against the replacement server, logs in with -Dlogin and -Dpassword when the login screen shows,
// and prints the screen it reached and the texts on it.
package stubs;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import pl.quarirex.weles3.ConnectionOfflineActivity;
import pl.quarirex.weles3.LoginActivity;
import pl.quarirex.weles3.MainActivity;
import pl.quarirex.weles3.R;
import pl.quarirex.weles3.StartActivity;

@RunWith(RobolectricTestRunner.class)
public class StartRunner {

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        try {
            System.out.println("Replacement server: " + host.server.getAddress());
            host.launch(StartActivity.class);
            Activity reached = host.await(() -> host.current() instanceof StartActivity ? null : host.current());
            String login = System.getProperty("login");
            if (reached instanceof LoginActivity && login != null) {
                ((TextView) reached.findViewById(R.id.login_input)).setText(login);
                ((TextView) reached.findViewById(R.id.password_input)).setText(System.getProperty("password", ""));
                host.click(R.id.login_button);
                reached = host.await(() -> host.current() instanceof MainActivity || ShadowToast.getLatestToast() != null ? host.current() : null);
                if (ShadowToast.getLatestToast() != null) {
                    System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
                }
            }
            if (reached instanceof MainActivity) {
                host.await(() -> host.current().findViewById(R.id.progress_bar).getVisibility() != android.view.View.VISIBLE);
            }
            System.out.println("Reached: " + reached.getClass().getSimpleName());
            for (String text : host.texts()) {
                System.out.println("  " + text);
            }
        } finally {
            host.stop();
        }
    }
}
