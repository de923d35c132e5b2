/*
 * UserModel subclass adding a no-argument constructor beside the uid one.
 */
package app.classroom.model;

public class SimpleStudent extends UserModel {
  public SimpleStudent(String uid) {
    super(uid);
  }

  public SimpleStudent() {}
}
