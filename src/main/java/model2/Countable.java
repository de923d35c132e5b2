/*
 * Exposes a single integer count through one method.
 */
package model2;

public interface Countable
{
    int getCount();
}
