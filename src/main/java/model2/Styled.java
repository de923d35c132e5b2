/*
 * Adds a ClientPlatform style to the title, URL and tag from Labeled2.
 */
package model2;

import app.room.LiveConstants;

public interface Styled extends Labeled2
{
    LiveConstants.ClientPlatform getStyle();
}
