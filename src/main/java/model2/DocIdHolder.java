/*
 * Exposes a document id, as a string, through one method.
 */
package model2;

public interface DocIdHolder
{
    String getDocId();
}
