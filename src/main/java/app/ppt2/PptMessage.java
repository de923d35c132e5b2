package app.ppt2;

import app.classroom.model.BaseModel;

import ko.n_2;

/**
 * Outgoing envelope. The senders set type to "rs_receive" or "ms_receive" before serializing it.
 */
public class PptMessage extends BaseModel {
    public n_2 data;
    public String type;
}
