/*
 * Collects the detail rows parsed by DocumentManager.getDocumentGeneral in insertion order, plus a
 * flag that the same parse sets when a correction section is present. getDetails returns the
 * internal list itself, so changes made through it affect this object.
 */
package pl.quarirex.weles3.data.document;

import java.util.ArrayList;
import java.util.List;

public class DocumentGeneral {

    private List<DocumentDetail> details;
    private boolean hasCorrection;

    public DocumentGeneral() {
        details = new ArrayList<>();
        hasCorrection = false;
    }

    public void addDetail(DocumentDetail detail) {
        details.add(detail);
    }

    public List<DocumentDetail> getDetails() {
        return details;
    }

    public void setCorrection(boolean hasCorrection) {
        this.hasCorrection = hasCorrection;
    }

    public boolean hasCorrection() {
        return hasCorrection;
    }

}
