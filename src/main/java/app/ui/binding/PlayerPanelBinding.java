/*
 * Binds the large panel layout, rooted at a RelativeLayout, to typed references for its images,
 * texts, sub-panels, list, slots and surface view. bind walks the ids one at a time and throws
 * NullPointerException with the resource name at the first missing view, so a layout edit that
 * drops or renames a view fails at bind time. One child is handed to ItemImageBinding.bind and
 * kept as a nested binding, and one slot is the root itself. Both inflate overloads end in bind,
 * and the private constructor is called only from there.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import app.res2.AppResources;

import com.baijiayun.liveuibase.toolbox.redpacket.widget.TransparentSurfaceView;

public final class PlayerPanelBinding implements ViewBinding {
    @NonNull public final AppCompatImageView icon;
    @NonNull public final ImageView imageLeft;
    @NonNull public final ImageView imageOne;
    @NonNull public final ImageView imageRight;
    @NonNull public final ImageView imageThree;
    @NonNull public final ImageView imageTop;
    @NonNull public final ImageView imageTwo;
    /**
     * Holds a nested binding object, not a raw view, built in bind from the child found under the
     * included id.
     */
    @NonNull public final ItemImageBinding includedPanel;
    @NonNull public final LinearLayout leftPanel;
    @NonNull public final TextView label;
    @NonNull public final ListView list;
    @NonNull public final RelativeLayout panelLayout;
    @NonNull public final LinearLayout rightPanel;
    /**
     * Kept private; callers reach it through getRoot, which narrows the return type to
     * RelativeLayout.
     */
    @NonNull private final RelativeLayout rootView;
    /**
     * Refers to the same object as rootView.
     */
    @NonNull public final RelativeLayout slotFive;
    @NonNull public final RelativeLayout slotFour;
    /**
     * slotOne to slotFour and slotSix are found by id under the root, while slotFive is the root
     * itself.
     */
    @NonNull public final RelativeLayout slotOne;
    @NonNull public final RelativeLayout slotSix;
    @NonNull public final RelativeLayout slotThree;
    @NonNull public final RelativeLayout slotTwo;
    @NonNull public final TextView subtitle;
    /**
     * The view class is imported from outside this package and is looked up by id like the other
     * children.
     */
    @NonNull public final TransparentSurfaceView surface;
    @NonNull public final TextView text;
    @NonNull public final TextView textFour;
    @NonNull public final TextView textOne;
    @NonNull public final TextView textThree;
    @NonNull public final TextView textTwo;
    @NonNull public final TextView title;

    /**
     * Parameter order differs from the field declaration order and follows the lookup order in
     * bind. There are several same-typed parameters, such as the six RelativeLayouts and the
     * TextViews, so swapping two in the call below still compiles and silently wires the wrong
     * view.
     */
    private PlayerPanelBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout panelLayout, @NonNull AppCompatImageView icon, @NonNull TextView title, @NonNull TextView subtitle, @NonNull ItemImageBinding includedPanel, @NonNull TextView text, @NonNull ImageView imageLeft, @NonNull ImageView imageRight, @NonNull ImageView imageTop, @NonNull ImageView imageOne, @NonNull ImageView imageTwo, @NonNull ImageView imageThree, @NonNull LinearLayout leftPanel, @NonNull LinearLayout rightPanel, @NonNull ListView list, @NonNull TextView label, @NonNull RelativeLayout slotOne, @NonNull RelativeLayout slotTwo, @NonNull RelativeLayout slotThree, @NonNull RelativeLayout slotFour, @NonNull RelativeLayout slotFive, @NonNull RelativeLayout slotSix, @NonNull TransparentSurfaceView surface, @NonNull TextView textOne, @NonNull TextView textTwo, @NonNull TextView textThree, @NonNull TextView textFour) {
        this.rootView = rootView;
        this.panelLayout = panelLayout;
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
        this.includedPanel = includedPanel;
        this.text = text;
        this.imageLeft = imageLeft;
        this.imageRight = imageRight;
        this.imageTop = imageTop;
        this.imageOne = imageOne;
        this.imageTwo = imageTwo;
        this.imageThree = imageThree;
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
        this.list = list;
        this.label = label;
        this.slotOne = slotOne;
        this.slotTwo = slotTwo;
        this.slotThree = slotThree;
        this.slotFour = slotFour;
        this.slotFive = slotFive;
        this.slotSix = slotSix;
        this.surface = surface;
        this.textOne = textOne;
        this.textTwo = textTwo;
        this.textThree = textThree;
        this.textFour = textFour;
    }

    /**
     * Returns the same RelativeLayout that slotFive holds.
     */
    @Override @NonNull public RelativeLayout getRoot() { return rootView; }

    @NonNull public static PlayerPanelBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and never attaches, leaving the caller to place the root.
        return inflate(inflater, null, false);
    }

    @NonNull public static PlayerPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false, inflate returns the panel root itself while parent still lends
        // its layout params. Attaching is done on the next line and needs a non-null parent when
        // attachToParent is true.
        View rootView = inflater.inflate(AppResources.LayoutIds.playerPanel, parent, false);
        if (attachToParent) parent.addView(rootView);
        return bind(rootView);
    }

    /**
     * Lookups run in a fixed order and stop at the first missing id, so the exception names only
     * that one view even if several are absent. Each search starts at rootView and covers its
     * whole subtree.
     */
    @NonNull public static PlayerPanelBinding bind(@NonNull View rootView) {
        // The id variable is reused across lookups, so each exception message reports the id that
        // was just searched.
        int id = AppResources.ViewIds.playerPanelLayout;
        // findViewById is generic, so each assignment casts its result. A view with the right id
        // but a different class throws ClassCastException instead of reaching the null check.
        RelativeLayout panelLayout = rootView.findViewById(id);
        if (panelLayout == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        id = AppResources.ViewIds.playerPanelIcon;
        AppCompatImageView icon = rootView.findViewById(id);
        if (icon == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        id = AppResources.ViewIds.playerPanelTitle;
        TextView title = rootView.findViewById(id);
        if (title == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        id = AppResources.ViewIds.playerPanelSubtitle;
        TextView subtitle = rootView.findViewById(id);
        if (subtitle == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        id = AppResources.ViewIds.playerPanelIncluded;
        // Fetched as a plain View because this code needs only the found child, which is passed on
        // to ItemImageBinding.bind.
        View includedPanel = rootView.findViewById(id);
        if (includedPanel == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        // The constructor receives the nested binding, not the raw child. Anything
        // ItemImageBinding.bind throws propagates out of this bind before the remaining ids are
        // searched.
        ItemImageBinding binding_includedPanel = ItemImageBinding.bind(includedPanel);
        id = AppResources.ViewIds.playerPanelText;
        TextView text = rootView.findViewById(id);
        if (text == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        id = AppResources.ViewIds.playerPanelImageLeft;
        ImageView imageLeft = rootView.findViewById(id);
        if (imageLeft == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        id = AppResources.ViewIds.playerPanelImageRight;
        ImageView imageRight = rootView.findViewById(id);
        if (imageRight == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        id = AppResources.ViewIds.playerPanelImageTop;
        ImageView imageTop = rootView.findViewById(id);
        if (imageTop == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        id = AppResources.ViewIds.playerPanelImageOne;
        ImageView imageOne = rootView.findViewById(id);
        if (imageOne == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        id = AppResources.ViewIds.playerPanelImageTwo;
        ImageView imageTwo = rootView.findViewById(id);
        if (imageTwo == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        id = AppResources.ViewIds.playerPanelImageThree;
        ImageView imageThree = rootView.findViewById(id);
        if (imageThree == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        id = AppResources.ViewIds.playerPanelLeft;
        LinearLayout leftPanel = rootView.findViewById(id);
        if (leftPanel == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        id = AppResources.ViewIds.playerPanelRight;
        LinearLayout rightPanel = rootView.findViewById(id);
        if (rightPanel == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        id = AppResources.ViewIds.playerPanelList;
        ListView list = rootView.findViewById(id);
        if (list == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        id = AppResources.ViewIds.playerPanelLabel;
        TextView label = rootView.findViewById(id);
        if (label == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        id = AppResources.ViewIds.playerPanelSlotOne;
        RelativeLayout slotOne = rootView.findViewById(id);
        if (slotOne == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        id = AppResources.ViewIds.playerPanelSlotTwo;
        RelativeLayout slotTwo = rootView.findViewById(id);
        if (slotTwo == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        id = AppResources.ViewIds.playerPanelSlotThree;
        RelativeLayout slotThree = rootView.findViewById(id);
        if (slotThree == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        id = AppResources.ViewIds.playerPanelSlotFour;
        RelativeLayout slotFour = rootView.findViewById(id);
        if (slotFour == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        // The root layout itself serves as this slot
        RelativeLayout slotFive = (RelativeLayout) rootView;
        // The cast just above already required the root to be a RelativeLayout. A wrong root type
        // has therefore thrown ClassCastException by this point, after the first four slots were
        // found.
        id = AppResources.ViewIds.playerPanelSlotSix;
        RelativeLayout slotSix = rootView.findViewById(id);
        if (slotSix == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        id = AppResources.ViewIds.playerPanelSurface;
        // Looked up with the subclass type, so a different view class under this id throws
        // ClassCastException at this assignment.
        TransparentSurfaceView surface = rootView.findViewById(id);
        if (surface == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        id = AppResources.ViewIds.playerPanelTextOne;
        TextView textOne = rootView.findViewById(id);
        if (textOne == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        id = AppResources.ViewIds.playerPanelTextTwo;
        TextView textTwo = rootView.findViewById(id);
        if (textTwo == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        id = AppResources.ViewIds.playerPanelTextThree;
        TextView textThree = rootView.findViewById(id);
        if (textThree == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        id = AppResources.ViewIds.playerPanelTextFour;
        TextView textFour = rootView.findViewById(id);
        if (textFour == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        // The root is cast again for rootView, so rootView and slotFive hold the same object.
        // Arguments must stay in the constructor's parameter order, which the compiler cannot
        // check among the same-typed views.
        return new PlayerPanelBinding((RelativeLayout) rootView, panelLayout, icon, title, subtitle, binding_includedPanel, text, imageLeft, imageRight, imageTop, imageOne, imageTwo, imageThree, leftPanel, rightPanel, list, label, slotOne, slotTwo, slotThree, slotFour, slotFive, slotSix, surface, textOne, textTwo, textThree, textFour);
    }
}
