/*
 * Keeps replies in one static map shared by every caller, so entries outlive any single screen.
 * Every method is synchronized on the class, so gets, puts and clearAll from background tasks and
 * the UI thread take turns, and a second put for the same request replaces the earlier reply.
 */
package pl.quarirex.weles3.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Formatted server replies keyed by their request XML, kept until clearAll.
 */
public class ResponseCache {

    private static final Map<String, String> responses = new HashMap<String, String>();

    /**
     * Returns null when the request has no stored reply.
     */
    public static synchronized String get(String request) {
        return responses.get(request);
    }

    public static synchronized void put(String request, String response) {
        responses.put(request, response);
    }

    public static synchronized void clearAll() {
        responses.clear();
    }
}
