/*
 * Exposes one Group through a single getter method.
 */
package model2;

public interface GroupHolder
{
    Group getGroup();
}
