/*
 * Exposes a type code, a float progress, a sender id and a link.
 */
package model2;

public interface Task
{
    int getType();

    float getProgress();

    String getSenderId();

    String getLink();
}
