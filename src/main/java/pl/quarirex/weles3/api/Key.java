/*
 * Wraps a single key string, read back through getText.
 */
package pl.quarirex.weles3.api;

public class Key {

    private String key = "";

    public Key(String key) {
        this.key = key;
    }

    public String getText() {
        return this.key;
    }
}
