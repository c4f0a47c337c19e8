// Stand-in for Google Play services' GoogleAuthUtil (sign-in is not rebuilt): an account has an
// access token only when a test's own call set one; for any other account getToken throws the
// recoverable error that asks the user to grant access.
package com.google.android.gms.auth;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public final class GoogleAuthUtil {

    private static final Map<String, String> testTokens = new HashMap<String, String>();

    private GoogleAuthUtil() {
    }

    /** For tests only: the access token that getToken hands out for this account. */
    public static synchronized void setTestToken(String accountName, String accessToken) {
        testTokens.put(accountName, accessToken);
    }

    /**
     * Ignores context and scope: the token depends on the account name alone, whereas Play
     * services issues tokens per scope.
     */
    public static synchronized String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
        String token = testTokens.get(accountName);
        if (token == null) {
            throw new UserRecoverableAuthException("NeedPermission",
                    new Intent("com.google.android.gms.auth.GRANT_CREDENTIALS").putExtra("authAccount", accountName));
        }
        return token;
    }
}
