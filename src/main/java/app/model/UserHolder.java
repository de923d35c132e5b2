package app.model;

/**
 * Carries a single user value for Gson.
 */
public class UserHolder extends BaseMessage {
    public ko.n_2 user;
}
