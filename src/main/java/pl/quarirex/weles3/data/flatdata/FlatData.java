/*
 * A key with its numeric value, set once in the constructor and read through the two getters.
 */
package pl.quarirex.weles3.data.flatdata;

public class FlatData {

    private String key;
    private double value;

    public FlatData(String key, double value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public double getValue() {
        return value;
    }
}
