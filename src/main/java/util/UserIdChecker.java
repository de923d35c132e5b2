package util;

/**
 * Tells room members from other participants, such as the cloud recorder, by their user id.
 */
public class UserIdChecker {

    /**
     * True for a decimal id that fits an int and is not negative.
     */
    public static boolean isValid(String userId) {
        if (userId == null || userId.isEmpty()) {
            return false;
        }
        for (int i = 0; i < userId.length(); ++i) {
            if (!Character.isDigit(userId.charAt(i))) {
                return false;
            }
        }
        try {
            Integer.parseInt(userId);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
