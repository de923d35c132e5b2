package app.publish;

import app.room.LiveConstants;

import vv.c_2;

/**
 * Plain holder whose three fields start null until assigned.
 */
public class StreamInfo {
    public String name;
    public LiveConstants.MediaKind stream;
    public c_2 sink;
}
