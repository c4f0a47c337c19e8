// Stand-in for Simple Facebook (sign-in is not rebuilt): login succeeds only when a test's own call
// gave com.facebook.Session an access token, and fails otherwise.
package com.sromku.simple.fb;

import android.app.Activity;
import android.content.Intent;

import com.facebook.Session;
import com.sromku.simple.fb.listeners.OnLoginListener;

public class SimpleFacebook {

    private static SimpleFacebookConfiguration configuration;

    private Session session;

    public static void setConfiguration(SimpleFacebookConfiguration simpleFacebookConfiguration) {
        configuration = simpleFacebookConfiguration;
    }

    /**
     * A new object each call, unlike the library's single instance, so getSession sees only this
     * object's own login.
     */
    public static SimpleFacebook getInstance(Activity activity) {
        return new SimpleFacebook();
    }

    public void login(OnLoginListener onLoginListener) {
        if (configuration == null) {
            onLoginListener.onException(new IllegalStateException("SimpleFacebook is not configured"));
            return;
        }
        Session newSession = new Session();
        if (newSession.isOpened()) {
            session = newSession;
            onLoginListener.onLogin();
        } else {
            onLoginListener.onFail("Facebook sign-in is not available");
        }
    }

    public Session getSession() {
        return session;
    }

    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }
}
