/*
 * Abstract serializable media entry; subclasses supply its enabled flag, URL, size, index and
 * title.
 */
package app.media2;

import app.classroom.model.BaseModel;

import java.io.Serializable;

public abstract class MediaItem extends BaseModel implements Serializable {
    public abstract boolean isEnabled();

    public abstract String getUrl();

    public abstract int getSize();

    public abstract int getIndex();

    public abstract String getTitle();
}
