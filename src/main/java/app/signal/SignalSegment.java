package app.signal;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import ko.n_2;
import ro.a_2;

import app.util2.PbJsonUtils;

public class SignalSegment {
    public int firstTimestamp;
    public int lastTimestamp;
    public File file;
    public boolean enabled;
    public String label;

    public SignalSegment() {
    }

    /**
     * lastTimestamp ends as the last entry's "offset_timestamp". firstTimestamp is replaced only
     * while it is below -1, so seed it with -2 or less to take the first entry's value.
     */
    public void load() {
        a_2 reader = null;
        try {
            reader = PbJsonUtils.gson.v(new FileReader(file));
            reader.a();
            while(reader.m()){
                n_2 object = (n_2) no.n_2.X.e(reader);
                lastTimestamp = object.I("offset_timestamp").l();
                if(firstTimestamp < -1){
                    firstTimestamp = lastTimestamp;
                }
            }
            reader.h();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The reader stays null when opening the file fails.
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
