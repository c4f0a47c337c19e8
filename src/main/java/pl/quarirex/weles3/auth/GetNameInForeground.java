/*
 * Supplies fetchToken by asking GoogleAuthUtil for a token for the given account and scope, with
 * the login screen as context; its exceptions go up unchanged to AbstractGetNameTask, which hands
 * them to that screen.
 */
package pl.quarirex.weles3.auth;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;

import java.io.IOException;

import pl.quarirex.weles3.LoginActivity;

/**
 * Asks for the token while the login screen is shown, so a recoverable error can be resolved there.
 */
public class GetNameInForeground extends AbstractGetNameTask {

    public GetNameInForeground(LoginActivity activity, String mail, String scope) {
        super(activity, mail, scope);
    }

    @Override
    protected String fetchToken() throws IOException, GoogleAuthException {
        return GoogleAuthUtil.getToken(activity, mail, scope);
    }
}
