/*
 * Holds a blink's id and name, plus an optional cooperative id and name that stay 0 and empty
 * unless the four-argument constructor supplies them.
 */
package pl.quarirex.weles3.data.blink;

public class Blink {
    private int id;
    private String name;
    private int cooperativeId = 0;
    private String cooperativeName = "";

    public Blink(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public Blink(int id, String name, int cooperativeId, String cooperativeName) {
        this.id = id;
        this.name = name;
        this.cooperativeId = cooperativeId;
        this.cooperativeName = cooperativeName;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCooperativeName() {
        return cooperativeName;
    }

    public int getCooperativeId() {
        return cooperativeId;
    }

    /**
     * Converting a blink to text yields only its name.
     */
    @Override
    public String toString() {
        return name;
    }

}
