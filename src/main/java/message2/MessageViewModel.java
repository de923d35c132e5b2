package message2;

import android.graphics.drawable.Drawable;

import model2.Record;

/**
 * Supplies the texts and the avatar a profile item shows for a message record.
 */
public interface MessageViewModel {

    String getStatus(Record record);

    Drawable getAvatarDrawable(Record record);

    String getTag(Record record);

    String getBadge(Record record);
}
