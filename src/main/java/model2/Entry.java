/*
 * Read-only label, URL and document id for one entry.
 */
package model2;

public interface Entry
{

    String getLabel();

    String getUrl();

    String getDocId();


}
