/*
 * Carries the id of the document that a removal signal deletes.
 */
package app.event;

import app.base.BaseEvent;

import com.google.gson.annotations.SerializedName;

/**
 * A document removal (doc_del).
 */
public class RemoveEvent extends BaseEvent {

    @SerializedName("doc_id")
    public String docId;
}
