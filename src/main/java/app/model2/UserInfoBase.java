/*
 * Empty subclass of UserModel adding no fields; ActiveUserModel and UserMediaState build on it.
 */
package app.model2;

import app.classroom.model.UserModel;

public class UserInfoBase extends UserModel {

}
