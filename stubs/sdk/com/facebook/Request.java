// Stand-in for the Facebook SDK's Request: the "me" request answers a user only for an opened session.
package com.facebook;

import com.facebook.model.GraphUser;

public class Request {

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private final Session session;
    private final GraphUserCallback callback;

    private Request(Session session, GraphUserCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(session, callback);
    }

    /**
     * Calls back at once, without network, unlike the SDK's background batch.
     */
    public static void executeBatchAsync(Request... requests) {
        for (Request request : requests) {
            GraphUser user = request.session != null && request.session.isOpened() ? new GraphUser() { } : null;
            request.callback.onCompleted(user, new Response());
        }
    }
}
