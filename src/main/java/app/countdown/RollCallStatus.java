package app.countdown;

/**
 * The roll-call states the teacher's roll-call dialog shows: None and Start pick a duration,
 * Going counts down, End and CoolDown show the result (CoolDown while a new roll call must wait).
 */
public enum RollCallStatus {
    None,
    Start,
    Going,
    End,
    CoolDown
}
