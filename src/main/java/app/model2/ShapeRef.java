/*
 * Message pointing at a position within a document by id, and optionally at a shape within it.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

public class ShapeRef extends BaseMessage {

    @SerializedName("doc_id")
    public String docId;

    @SerializedName("shape_id")
    public String shapeId;

    /**
     * Unlike docId and shapeId, position carries no SerializedName annotation.
     */
    public int position;

    public ShapeRef() {
    }

    /**
     * Leaves shapeId null, for references that point only at a document position.
     */
    public ShapeRef(String docId, int position) {
        this.docId = docId;
        this.position = position;
    }

    public ShapeRef(String docId, int position, String shapeId) {
        this.docId = docId;
        this.position = position;
        this.shapeId = shapeId;
    }
}
