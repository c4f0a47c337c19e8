// Stand-in for the Facebook SDK's Session (sign-in is not rebuilt): a session holds an access token
// only when a test's own call opened it with one.
package com.facebook;

public class Session {

    private static String testAccessToken;

    /** For tests only: the access token that the next Facebook login hands out, or null. */
    public static void setTestAccessToken(String accessToken) {
        testAccessToken = accessToken;
    }

    private final String accessToken;

    /**
     * Opens at once with any test token; SDK sessions start unopened.
     */
    public Session() {
        this.accessToken = testAccessToken;
    }

    public boolean isOpened() {
        return accessToken != null;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
