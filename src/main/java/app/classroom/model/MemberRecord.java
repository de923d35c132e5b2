/*
 * Serializable member snapshot with a join time, built from plain values or from an Attachment.
 */
package app.classroom.model;

import model2.Attachment;
import app.room.LiveConstants.UserRole;
import java.io.Serializable;

public class MemberRecord implements Serializable {
  public long joinTime;
  public String name;
  public String number;
  public String organization;
  public UserRole role;
  public String tag;
  public int group;
  public String sourceType;
  public String avatar;
  public String extra;

  /**
   * desc is stored as organization, level as group and updateTime as tag.
   */
  public MemberRecord(long joinTime, String name, String number, String desc, int level, UserRole role, String updateTime) {
    this.joinTime = joinTime;
    this.name = name;
    this.number = number;
    this.organization = desc;
    this.group = level;
    this.role = role;
    this.tag = updateTime;
  }

  /**
   * Takes name, path as number, label as organization, type as role and position as group from the
   * record; sourceType, avatar and extra stay null.
   */
  public MemberRecord(long joinTime, Attachment record, String tag) {
    this.joinTime = joinTime;
    this.name = record.getName();
    this.number = record.getPath();
    this.organization = record.getLabel();
    this.role = record.getType();
    this.group = record.getPosition();
    this.tag = tag;
  }
}
