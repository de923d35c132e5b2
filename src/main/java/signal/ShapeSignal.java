/*
 * Adds a document id, page, shape id and shape number to the base Signal for shape events.
 * ShapeSignalCache fills these after construction and passes the ms offset through the
 * four-argument Signal constructor, so getEffectiveOffset can prefer it.
 */
package signal;

import com.google.gson.JsonObject;

public class ShapeSignal extends Signal {
    public String docId;
    public int page;
    public String shapeId;
    public String number;

    public ShapeSignal(JsonObject jsonObject, int offset, String tag, int offsetMs) {
        super(jsonObject, offset, tag, offsetMs);
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setShapeId(String shapeId) {
        this.shapeId = shapeId;
    }

    public String getDocId() {
        return docId;
    }

    public String getNumber() {
        return number;
    }

    public int getPage() {
        return page;
    }

    public String getShapeId() {
        return shapeId;
    }

    public void setIndex(int index) {

    }
}
