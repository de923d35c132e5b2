package app.classroom.model;

/**
 * One entry of the tutor_group list.
 */
public class TutorGroup extends BaseModel {
}
