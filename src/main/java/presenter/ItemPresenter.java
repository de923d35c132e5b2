package presenter;

/**
 * Handles clicks on a user list item; both receive the item's display name.
 */
public interface ItemPresenter {

    void onTitleClick(String displayName);

    void onAvatarClick(String displayName);
}
