/*
 * Supplies media items, opens one by index, or schedules a file index at a time offset.
 */
package app.media2;

import android.content.Context;

import java.util.ArrayList;

public interface ShareChannelProvider {

    ArrayList<? extends MediaItem> getItems();

    void open(Context context, int index);

    void schedule(Context context, long timeInFile, int fileIndex);


}
