/*
 * One group's roster.
 */
package app.classroom.model;

import app.model2.GroupListMessage;
import java.util.ArrayList;
import java.util.List;

public class Roster {
  public GroupListMessage.GroupItem info;
  public List<UserModel> students;
  public int count;
  public int groupIndex;
  public boolean finished = false;

  /**
   * Starts with an empty student list and finished false; count is not updated as students change.
   */
  public Roster(int group) {
    this.groupIndex = group;
    students = new ArrayList<>();
  }
}
