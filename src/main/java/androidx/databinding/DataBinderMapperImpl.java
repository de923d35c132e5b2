/*
 * Picks the binding class for an inflated layout root. getDataBinder first requires the view to
 * carry a tag. It then needs both the layout id and the exact tag string to match before it
 * constructs that layout's binding from the component and the view. A pair that matches no branch
 * ends in an exception, so the method never returns null.
 */
package androidx.databinding;

import android.view.View;

import app.R;
import app.ui.binding.PlayerControlBinding;
import app.ui.docpage.DocPageItemBinding;
import app.ui.docpage.DocPageItemCompactBinding;
import app.ui.docpage.OptionPanelBindingImpl;
import app.ui.docpage.ProfileItemBindingImpl;
import app.ui.docpage.RecyclerCountBindingImpl;
import app.ui.docpage.RoomListItemBinding;
import app.ui.docpage.RoundAvatarBinding;
import app.ui.docpage.UserItemBinding;

/**
 * The app's data binding mapper, as the binding compiler writes it: picks the binding class of a
 * layout from the tag its root carries ("layout/<name>_0", or the folder of a layout variant).
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // The tag check comes before any layout id is compared, so even a known layout throws when
        // its root has no tag.
        Object tag = view.getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        // Each branch compares the literal with equals against the tag, so a tag that is not that
        // exact String fails the match and falls through, for example an Integer tag or
        // "layout/panel_1".
        if (layoutId == R.layout.panel && "layout/panel_0".equals(tag)) {
            return new PlayerControlBinding(bindingComponent, view);
        }
        if (layoutId == R.layout.z1 && "layout/z1_0".equals(tag)) {
            return new RoundAvatarBinding(bindingComponent, view);
        }
        if (layoutId == R.layout.y1 && "layout/y1_0".equals(tag)) {
            return new UserItemBinding(bindingComponent, view);
        }
        if (layoutId == R.layout.option_panel && "layout/option_panel_0".equals(tag)) {
            return new OptionPanelBindingImpl(bindingComponent, view);
        }
        if (layoutId == R.layout.profile_item && "layout/profile_item_0".equals(tag)) {
            return new ProfileItemBindingImpl(bindingComponent, view);
        }
        if (layoutId == R.layout.recycler_count && "layout/recycler_count_0".equals(tag)) {
            return new RecyclerCountBindingImpl(bindingComponent, view);
        }
        if (layoutId == R.layout.room_list_item && "layout/room_list_item_0".equals(tag)) {
            return new RoomListItemBinding(bindingComponent, view);
        }
        // Only this layout has two variants, and the tag alone picks between them. For example,
        // tag "layout-sw600dp/doc_page_item_0" gives DocPageItemBinding. A doc_page_item tag
        // matching neither string falls through to the exception.
        if (layoutId == R.layout.doc_page_item) {
            // The compact item is the default layout; wide screens (sw600dp) get the full one.
            if ("layout/doc_page_item_0".equals(tag)) {
                return new DocPageItemCompactBinding(bindingComponent, view);
            }
            if ("layout-sw600dp/doc_page_item_0".equals(tag)) {
                return new DocPageItemBinding(bindingComponent, view);
            }
        }
        // Reached when the id is unknown or its tag does not match. For example, R.layout.panel
        // with tag "layout/z1_0" lands here, and the message shows the numeric id and the tag's
        // text.
        throw new IllegalArgumentException("The tag for layout " + layoutId + " is invalid. Received: " + tag);
    }
}
