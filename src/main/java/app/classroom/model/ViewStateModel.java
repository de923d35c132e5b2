/*
 * A message carrying one integer view state.
 */
package app.classroom.model;

import app.model2.BaseMessage;

public class ViewStateModel extends BaseMessage {

    public int state;
}
