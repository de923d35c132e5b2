/*
 * Describes one segment file by its timestamp bounds, an enabled flag and a label; load can fill
 * in the bounds by scanning the file.
 */
package app.signal;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import com.google.gson.JsonObject;
import com.google.gson.stream.JsonReader;

import app.util2.PbJsonUtils;
import com.google.gson.internal.bind.TypeAdapters;

public class SignalSegment {
    public int firstTimestamp;
    public int lastTimestamp;
    public File file;
    public boolean enabled;
    public String label;

    public SignalSegment() {
    }

    public void load() {
        JsonReader reader = null;
        try {
            reader = PbJsonUtils.gson.newJsonReader(new FileReader(file));
            reader.beginArray();
            while(reader.hasNext()){
                JsonObject object = (JsonObject) TypeAdapters.JSON_ELEMENT.read(reader);
                lastTimestamp = object.get("offset_timestamp").getAsInt();
                // lastTimestamp ends as the last element's offset_timestamp. firstTimestamp is
                // taken only when it starts below -1: preset to -2, offsets 5, 9 and 12 give 5 and
                // 12, while the default of 0 is left unchanged.
                if(firstTimestamp < -1){
                    firstTimestamp = lastTimestamp;
                }
            }
            reader.endArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(reader != null){
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    public SignalSegment(int firstTimestamp, int lastTimestamp, File file) {
        this.firstTimestamp = firstTimestamp;
        this.lastTimestamp = lastTimestamp;
        this.file = file;
    }
}
