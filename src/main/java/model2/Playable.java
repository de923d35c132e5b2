/*
 * Pairs a media Attachment with a duration of type long.
 */
package model2;

public interface Playable
{
    Attachment getMedia();

    long getDuration();
}
