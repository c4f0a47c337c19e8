/*
 * Holds a document's name, id and value, set once in the constructor and never changed afterwards.
 */
package pl.quarirex.weles3.data.document;

/**
 * A document of a cooperative as listed by DocumentManager.getDocuments.
 */
public class Document {

    private String name;
    private int id;
    private double value;

    public Document(String name, int id, double value) {
        this.name = name;
        this.id = id;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public double getValue() {
        return value;
    }
}
