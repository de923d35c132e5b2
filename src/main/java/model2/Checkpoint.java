/*
 * Pairs an Attachment with a flag saying whether it is done.
 */
package model2;

public interface Checkpoint
{
     Attachment getItem();

     boolean isDone();
}
