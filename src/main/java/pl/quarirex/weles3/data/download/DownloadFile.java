/*
 * Value object for one downloadable file entry, built by DownloadFileManager.getDownloadFiles,
 * pairing its id and name with the owning cooperative's name. toString returns only the name, so
 * anything that renders the object through toString shows just that.
 */
package pl.quarirex.weles3.data.download;

public class DownloadFile {

    private String name;
    private int id;
    private String cooperativeName;

    public DownloadFile(String name, int id, String cooperativeName) {
        this.name = name;
        this.id = id;
        this.cooperativeName = cooperativeName;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public String getCooperativeName() {
        return cooperativeName;
    }

    @Override
    public String toString() {
        return name;
    }

}
