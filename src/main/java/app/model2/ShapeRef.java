package app.model2;

import lo.c_2;

public class ShapeRef extends BaseMessage {

    @c_2("doc_id")
    public String docId;

    @c_2("shape_id")
    public String shapeId;

    /**
     * Unlike docId and shapeId, position carries no c_2 annotation.
     */
    public int position;

    public ShapeRef() {
    }

    /**
     * Leaves shapeId null; use the three-argument form when a shape is known.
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
