/*
 * Holds typed references to the fifteen views of the detail panel layout under a RelativeLayout
 * root, so callers reach them as final fields instead of repeated lookups. Both inflate overloads
 * inflate the layout resource and hand the new root to bind. bind looks up each view by resource
 * id in a fixed order and builds the binding only once all of them are found. The first lookup
 * that returns null ends the search with a NullPointerException naming that id, so a layout edit
 * that drops an id fails at bind time rather than on first use.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.res2.AppResources;

public final class DetailPanelBinding implements ViewBinding {
    /**
     * Root of the layout, kept private and exposed through getRoot; typed as RelativeLayout so
     * callers need no cast.
     */
    @NonNull private final RelativeLayout rootView;

    @NonNull public final ImageView imageOne;

    @NonNull public final ImageView imageTwo;

    @NonNull public final LinearLayout linearLayout;

    @NonNull public final ConstraintLayout constraintLayout;

    @NonNull public final TextView labelText;

    @NonNull public final ImageView imageThree;

    @NonNull public final ImageView imageFour;

    @NonNull public final Button actionButton;

    @NonNull public final ImageView imageFive;

    @NonNull public final ImageView imageSix;

    @NonNull public final Button secondButton;

    @NonNull public final TextView infoText;

    @NonNull public final ImageView imageSeven;

    @NonNull public final ImageView imageEight;

    @NonNull public final TextView captionText;

    /**
     * Only bind calls this constructor, after it has checked every reference for null, which is
     * what makes the NonNull annotations on the public fields hold.
     */
    private DetailPanelBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imageOne, @NonNull ImageView imageTwo, @NonNull LinearLayout linearLayout, @NonNull ConstraintLayout constraintLayout, @NonNull TextView labelText, @NonNull ImageView imageThree, @NonNull ImageView imageFour, @NonNull Button actionButton, @NonNull ImageView imageFive, @NonNull ImageView imageSix, @NonNull Button secondButton, @NonNull TextView infoText, @NonNull ImageView imageSeven, @NonNull ImageView imageEight, @NonNull TextView captionText) {
        this.rootView = rootView;
        this.imageOne = imageOne;
        this.imageTwo = imageTwo;
        this.linearLayout = linearLayout;
        this.constraintLayout = constraintLayout;
        this.labelText = labelText;
        this.imageThree = imageThree;
        this.imageFour = imageFour;
        this.actionButton = actionButton;
        this.imageFive = imageFive;
        this.imageSix = imageSix;
        this.secondButton = secondButton;
        this.infoText = infoText;
        this.imageSeven = imageSeven;
        this.imageEight = imageEight;
        this.captionText = captionText;
    }

    /**
     * Returns the RelativeLayout the views were found under; for inflate results this is the
     * freshly inflated layout root, the view to add to a container or set as content.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * rootView must be a RelativeLayout because of the cast before construction; any other type
     * throws ClassCastException even when every id is found. findViewById also matches rootView
     * itself and any descendant, so the views may sit at any depth.
     */
    @NonNull
    public static DetailPanelBinding bind(@NonNull View rootView) {
        // Stops at the first missing view and reports its resource name.
        int id;
        // id is reassigned before every lookup, so after a break it still holds the id that
        // failed: if imageOne and imageTwo are found but the LinearLayout is not, the message
        // names detailPanelLinearLayout.
        missingId: {
            id = AppResources.ViewIds.detailPanelImageOne;
            ImageView imageOne = rootView.findViewById(id);
            if (imageOne == null) {
                break missingId;
            }

            id = AppResources.ViewIds.detailPanelImageTwo;
            ImageView imageTwo = rootView.findViewById(id);
            if (imageTwo == null) {
                break missingId;
            }

            id = AppResources.ViewIds.detailPanelLinearLayout;
            LinearLayout linearLayout = rootView.findViewById(id);
            if (linearLayout == null) {
                break missingId;
            }

            id = AppResources.ViewIds.detailPanelConstraintLayout;
            ConstraintLayout constraintLayout = rootView.findViewById(id);
            if (constraintLayout == null) {
                break missingId;
            }

            id = AppResources.ViewIds.detailPanelLabelText;
            TextView labelText = rootView.findViewById(id);
            if (labelText == null) {
                break missingId;
            }

            id = AppResources.ViewIds.detailPanelImageThree;
            ImageView imageThree = rootView.findViewById(id);
            if (imageThree == null) {
                break missingId;
            }

            id = AppResources.ViewIds.detailPanelImageFour;
            ImageView imageFour = rootView.findViewById(id);
            if (imageFour == null) {
                break missingId;
            }

            id = AppResources.ViewIds.detailPanelActionButton;
            Button actionButton = rootView.findViewById(id);
            if (actionButton == null) {
                break missingId;
            }

            id = AppResources.ViewIds.detailPanelImageFive;
            ImageView imageFive = rootView.findViewById(id);
            if (imageFive == null) {
                break missingId;
            }

            id = AppResources.ViewIds.detailPanelImageSix;
            ImageView imageSix = rootView.findViewById(id);
            if (imageSix == null) {
                break missingId;
            }

            id = AppResources.ViewIds.detailPanelSecondButton;
            Button secondButton = rootView.findViewById(id);
            if (secondButton == null) {
                break missingId;
            }

            id = AppResources.ViewIds.detailPanelInfoText;
            TextView infoText = rootView.findViewById(id);
            if (infoText == null) {
                break missingId;
            }

            id = AppResources.ViewIds.detailPanelImageSeven;
            ImageView imageSeven = rootView.findViewById(id);
            if (imageSeven == null) {
                break missingId;
            }

            id = AppResources.ViewIds.detailPanelImageEight;
            ImageView imageEight = rootView.findViewById(id);
            if (imageEight == null) {
                break missingId;
            }

            id = AppResources.ViewIds.detailPanelCaptionText;
            TextView captionText = rootView.findViewById(id);
            if (captionText == null) {
                break missingId;
            }

            // Reached only when all fifteen lookups succeeded; the RelativeLayout cast happens
            // here, after the lookups.
            return new DetailPanelBinding((RelativeLayout) rootView, imageOne, imageTwo, linearLayout, constraintLayout, labelText, imageThree, imageFour, actionButton, imageFive, imageSix, secondButton, infoText, imageSeven, imageEight, captionText);
        }
        // Turns the numeric id into its full resource name for the message, using rootView's
        // resources, which must know the id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static DetailPanelBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container and nothing
        // is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DetailPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent
    ) {
        // Passing parent with attachToRoot false lets the inflater build layout params from parent
        // while leaving attachment to the step below; when attachToParent is true, parent must be
        // non-null or addView throws NullPointerException.
        View root = inflater.inflate(AppResources.LayoutIds.detailPanel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding the returned root rather than parent keeps the lookups inside this layout even
        // after it joins a larger tree.
        return bind(root);
    }
}
