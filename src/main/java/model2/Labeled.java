/*
 * Read-only key, name, label, subtitle and thumbnail strings.
 */
package model2;

public interface Labeled
{
    String getKey();

    String getName();

    String getLabel();

    String getSubtitle();

    String getThumbnail();

}
