/*
 * Binds the multi_field_panel layout, a ConstraintLayout root holding many images, texts, two
 * buttons and three nested ConstraintLayouts, giving each view a public final field. inflate
 * builds the tree and calls bind. bind runs one lookup per view inside a labeled block; each step
 * first stores the id it is about to look up, so a break leaves the missing id in place. After the
 * block, that id becomes a resource name in a NullPointerException. On success, the constructor
 * receives the root and every view in field order.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.res2.AppResources;
import androidx.viewbinding.ViewBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class MultiFieldPanelBinding implements ViewBinding {
    /**
     * The view given to bind, cast to ConstraintLayout; getRoot returns it. It is never looked up
     * by id, so the root needs no id of its own.
     */
    @NonNull
    private final ConstraintLayout rootLayout;

    /**
     * Fields follow the order of the lookups in bind and of the constructor parameters. The number
     * in each name counts within its type in lookup order: imageThree is the third ImageView
     * looked up, found after textFour and layoutOne.
     */
    @NonNull
    public final ImageView imageOne;

    @NonNull
    public final ImageView imageTwo;

    @NonNull
    public final TextView textOne;

    @NonNull
    public final TextView textTwo;

    @NonNull
    public final TextView textThree;

    @NonNull
    public final TextView textFour;

    /**
     * A nested ConstraintLayout found by id, separate from rootLayout; layoutTwo and layoutThree
     * are bound the same way.
     */
    @NonNull
    public final ConstraintLayout layoutOne;

    @NonNull
    public final ImageView imageThree;

    @NonNull
    public final TextView textFive;

    @NonNull
    public final TextView textSix;

    @NonNull
    public final ImageView imageFour;

    @NonNull
    public final ImageView imageFive;

    @NonNull
    public final ImageView imageSix;

    @NonNull
    public final TextView textSeven;

    @NonNull
    public final TextView textEight;

    /**
     * Typed as Button, so the view under panel_button_one must be a Button or a subclass for bind
     * to succeed; buttonTwo carries the same requirement.
     */
    @NonNull
    public final Button buttonOne;

    @NonNull
    public final ImageView imageSeven;

    @NonNull
    public final TextView textNine;

    @NonNull
    public final TextView textTen;

    @NonNull
    public final ImageView imageEight;

    @NonNull
    public final TextView textEleven;

    @NonNull
    public final ConstraintLayout layoutTwo;

    @NonNull
    public final TextView textTwelve;

    @NonNull
    public final TextView textThirteen;

    @NonNull
    public final Button buttonTwo;

    @NonNull
    public final ImageView imageNine;

    @NonNull
    public final ImageView imageTen;

    @NonNull
    public final TextView textFourteen;

    @NonNull
    public final TextView textFifteen;

    @NonNull
    public final TextView textSixteen;

    @NonNull
    public final TextView textSeventeen;

    @NonNull
    public final ConstraintLayout layoutThree;

    @NonNull
    public final TextView textEighteen;

    @NonNull
    public final TextView textNineteen;

    @NonNull
    public final ImageView imageEleven;

    @NonNull
    public final TextView textTwenty;

    @NonNull
    public final TextView textTwentyOne;

    /**
     * Private, so instances come only from bind, which passes a view for each parameter only after
     * every lookup has returned non-null.
     */
    private MultiFieldPanelBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull ImageView imageOne,
            @NonNull ImageView imageTwo,
            @NonNull TextView textOne,
            @NonNull TextView textTwo,
            @NonNull TextView textThree,
            @NonNull TextView textFour,
            @NonNull ConstraintLayout layoutOne,
            @NonNull ImageView imageThree,
            @NonNull TextView textFive,
            @NonNull TextView textSix,
            @NonNull ImageView imageFour,
            @NonNull ImageView imageFive,
            @NonNull ImageView imageSix,
            @NonNull TextView textSeven,
            @NonNull TextView textEight,
            @NonNull Button buttonOne,
            @NonNull ImageView imageSeven,
            @NonNull TextView textNine,
            @NonNull TextView textTen,
            @NonNull ImageView imageEight,
            @NonNull TextView textEleven,
            @NonNull ConstraintLayout layoutTwo,
            @NonNull TextView textTwelve,
            @NonNull TextView textThirteen,
            @NonNull Button buttonTwo,
            @NonNull ImageView imageNine,
            @NonNull ImageView imageTen,
            @NonNull TextView textFourteen,
            @NonNull TextView textFifteen,
            @NonNull TextView textSixteen,
            @NonNull TextView textSeventeen,
            @NonNull ConstraintLayout layoutThree,
            @NonNull TextView textEighteen,
            @NonNull TextView textNineteen,
            @NonNull ImageView imageEleven,
            @NonNull TextView textTwenty,
            @NonNull TextView textTwentyOne) {
        // Plain field stores. The @NonNull annotations are not checked at runtime, so the non-null
        // guarantee on every field rests on the checks in bind.
        this.rootLayout = rootLayout;
        this.imageOne = imageOne;
        this.imageTwo = imageTwo;
        this.textOne = textOne;
        this.textTwo = textTwo;
        this.textThree = textThree;
        this.textFour = textFour;
        this.layoutOne = layoutOne;
        this.imageThree = imageThree;
        this.textFive = textFive;
        this.textSix = textSix;
        this.imageFour = imageFour;
        this.imageFive = imageFive;
        this.imageSix = imageSix;
        this.textSeven = textSeven;
        this.textEight = textEight;
        this.buttonOne = buttonOne;
        this.imageSeven = imageSeven;
        this.textNine = textNine;
        this.textTen = textTen;
        this.imageEight = imageEight;
        this.textEleven = textEleven;
        this.layoutTwo = layoutTwo;
        this.textTwelve = textTwelve;
        this.textThirteen = textThirteen;
        this.buttonTwo = buttonTwo;
        this.imageNine = imageNine;
        this.imageTen = imageTen;
        this.textFourteen = textFourteen;
        this.textFifteen = textFifteen;
        this.textSixteen = textSixteen;
        this.textSeventeen = textSeventeen;
        this.layoutThree = layoutThree;
        this.textEighteen = textEighteen;
        this.textNineteen = textNineteen;
        this.imageEleven = imageEleven;
        this.textTwenty = textTwenty;
        this.textTwentyOne = textTwentyOne;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static MultiFieldPanelBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, leaving the root unattached and without parent-derived layout
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MultiFieldPanelBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent, if given, is passed only so the inflater can create fitting layout params
        // for the root; attaching is done separately below.
        View root = inflater.inflate(AppResources.LayoutIds.multi_field_panel, parent, false);
        if (attachToParent) {
            // addView is called on parent, so attachToParent set to true requires a non-null
            // parent.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Accepts any already inflated tree whose root is a ConstraintLayout and which contains every
     * id below, whether it came from inflate or from a larger layout.
     */
    @NonNull
    public static MultiFieldPanelBinding bind(@NonNull View rootView) {
        // Declared before the block so it stays in scope after a break. It is definitely assigned
        // there, because the block's first statement assigns it before any break can run.
        int id;
        // Leaving this block means the view with the current id is missing.
        missingView: {
        // findViewById searches rootView and its descendants. This is the first id checked, so a
        // tree missing several views reports panel_image_one ahead of any later one.
        id = AppResources.ViewIds.panel_image_one;
        ImageView imageOne = (ImageView) rootView.findViewById(id);
        if (imageOne == null) break missingView;

        id = AppResources.ViewIds.panel_image_two;
        ImageView imageTwo = (ImageView) rootView.findViewById(id);
        if (imageTwo == null) break missingView;

        id = AppResources.ViewIds.panel_text_one;
        TextView textOne = (TextView) rootView.findViewById(id);
        if (textOne == null) break missingView;

        id = AppResources.ViewIds.panel_text_two;
        TextView textTwo = (TextView) rootView.findViewById(id);
        if (textTwo == null) break missingView;

        // Worked example: if only panel_text_three is absent, imageOne through textTwo are found,
        // id is set to panel_text_three, the lookup returns null, and the break leaves that id for
        // the message.
        id = AppResources.ViewIds.panel_text_three;
        TextView textThree = (TextView) rootView.findViewById(id);
        if (textThree == null) break missingView;

        id = AppResources.ViewIds.panel_text_four;
        TextView textFour = (TextView) rootView.findViewById(id);
        if (textFour == null) break missingView;

        // The cast runs before the null check. A null result casts without error and reaches the
        // break, but a view of another type under this id throws ClassCastException instead of the
        // missing-view message.
        id = AppResources.ViewIds.panel_layout_one;
        ConstraintLayout layoutOne = (ConstraintLayout) rootView.findViewById(id);
        if (layoutOne == null) break missingView;

        id = AppResources.ViewIds.panel_image_three;
        ImageView imageThree = (ImageView) rootView.findViewById(id);
        if (imageThree == null) break missingView;

        id = AppResources.ViewIds.panel_text_five;
        TextView textFive = (TextView) rootView.findViewById(id);
        if (textFive == null) break missingView;

        id = AppResources.ViewIds.panel_text_six;
        TextView textSix = (TextView) rootView.findViewById(id);
        if (textSix == null) break missingView;

        id = AppResources.ViewIds.panel_image_four;
        ImageView imageFour = (ImageView) rootView.findViewById(id);
        if (imageFour == null) break missingView;

        id = AppResources.ViewIds.panel_image_five;
        ImageView imageFive = (ImageView) rootView.findViewById(id);
        if (imageFive == null) break missingView;

        id = AppResources.ViewIds.panel_image_six;
        ImageView imageSix = (ImageView) rootView.findViewById(id);
        if (imageSix == null) break missingView;

        id = AppResources.ViewIds.panel_text_seven;
        TextView textSeven = (TextView) rootView.findViewById(id);
        if (textSeven == null) break missingView;

        id = AppResources.ViewIds.panel_text_eight;
        TextView textEight = (TextView) rootView.findViewById(id);
        if (textEight == null) break missingView;

        // A view under this id that is not a Button, such as a plain TextView, fails this cast
        // with ClassCastException.
        id = AppResources.ViewIds.panel_button_one;
        Button buttonOne = (Button) rootView.findViewById(id);
        if (buttonOne == null) break missingView;

        id = AppResources.ViewIds.panel_image_seven;
        ImageView imageSeven = (ImageView) rootView.findViewById(id);
        if (imageSeven == null) break missingView;

        id = AppResources.ViewIds.panel_text_nine;
        TextView textNine = (TextView) rootView.findViewById(id);
        if (textNine == null) break missingView;

        id = AppResources.ViewIds.panel_text_ten;
        TextView textTen = (TextView) rootView.findViewById(id);
        if (textTen == null) break missingView;

        id = AppResources.ViewIds.panel_image_eight;
        ImageView imageEight = (ImageView) rootView.findViewById(id);
        if (imageEight == null) break missingView;

        id = AppResources.ViewIds.panel_text_eleven;
        TextView textEleven = (TextView) rootView.findViewById(id);
        if (textEleven == null) break missingView;

        id = AppResources.ViewIds.panel_layout_two;
        ConstraintLayout layoutTwo = (ConstraintLayout) rootView.findViewById(id);
        if (layoutTwo == null) break missingView;

        id = AppResources.ViewIds.panel_text_twelve;
        TextView textTwelve = (TextView) rootView.findViewById(id);
        if (textTwelve == null) break missingView;

        id = AppResources.ViewIds.panel_text_thirteen;
        TextView textThirteen = (TextView) rootView.findViewById(id);
        if (textThirteen == null) break missingView;

        // Same cast rule as buttonOne: the view under panel_button_two must be a Button for the
        // checks to continue.
        id = AppResources.ViewIds.panel_button_two;
        Button buttonTwo = (Button) rootView.findViewById(id);
        if (buttonTwo == null) break missingView;

        id = AppResources.ViewIds.panel_image_nine;
        ImageView imageNine = (ImageView) rootView.findViewById(id);
        if (imageNine == null) break missingView;

        id = AppResources.ViewIds.panel_image_ten;
        ImageView imageTen = (ImageView) rootView.findViewById(id);
        if (imageTen == null) break missingView;

        id = AppResources.ViewIds.panel_text_fourteen;
        TextView textFourteen = (TextView) rootView.findViewById(id);
        if (textFourteen == null) break missingView;

        id = AppResources.ViewIds.panel_text_fifteen;
        TextView textFifteen = (TextView) rootView.findViewById(id);
        if (textFifteen == null) break missingView;

        id = AppResources.ViewIds.panel_text_sixteen;
        TextView textSixteen = (TextView) rootView.findViewById(id);
        if (textSixteen == null) break missingView;

        id = AppResources.ViewIds.panel_text_seventeen;
        TextView textSeventeen = (TextView) rootView.findViewById(id);
        if (textSeventeen == null) break missingView;

        // The last of the three nested ConstraintLayouts; its children still need their own ids,
        // because every lookup starts from rootView, not from this layout.
        id = AppResources.ViewIds.panel_layout_three;
        ConstraintLayout layoutThree = (ConstraintLayout) rootView.findViewById(id);
        if (layoutThree == null) break missingView;

        id = AppResources.ViewIds.panel_text_eighteen;
        TextView textEighteen = (TextView) rootView.findViewById(id);
        if (textEighteen == null) break missingView;

        id = AppResources.ViewIds.panel_text_nineteen;
        TextView textNineteen = (TextView) rootView.findViewById(id);
        if (textNineteen == null) break missingView;

        id = AppResources.ViewIds.panel_image_eleven;
        ImageView imageEleven = (ImageView) rootView.findViewById(id);
        if (imageEleven == null) break missingView;

        id = AppResources.ViewIds.panel_text_twenty;
        TextView textTwenty = (TextView) rootView.findViewById(id);
        if (textTwenty == null) break missingView;

        id = AppResources.ViewIds.panel_text_twenty_one;
        TextView textTwentyOne = (TextView) rootView.findViewById(id);
        // The final check. Passing it means every lookup succeeded, so the code after the block
        // runs only after a break.
        if (textTwentyOne == null) break missingView;

        // Arguments must match the constructor's parameter order. Many share the type TextView or
        // ImageView, so swapping two of them would still compile but bind each field to the wrong
        // view. The root cast throws if rootView is not a ConstraintLayout.
        return new MultiFieldPanelBinding(
                (ConstraintLayout) rootView,
                imageOne,
                imageTwo,
                textOne,
                textTwo,
                textThree,
                textFour,
                layoutOne,
                imageThree,
                textFive,
                textSix,
                imageFour,
                imageFive,
                imageSix,
                textSeven,
                textEight,
                buttonOne,
                imageSeven,
                textNine,
                textTen,
                imageEight,
                textEleven,
                layoutTwo,
                textTwelve,
                textThirteen,
                buttonTwo,
                imageNine,
                imageTen,
                textFourteen,
                textFifteen,
                textSixteen,
                textSeventeen,
                layoutThree,
                textEighteen,
                textNineteen,
                imageEleven,
                textTwenty,
                textTwentyOne);
        }

        // id holds the id of the lookup that returned null. getResourceName turns it into its
        // package:type/entry form, and throws Resources.NotFoundException if the id names no
        // resource.
        String missingId = rootView.getResources().getResourceName(id);
        // The message carries the readable resource name rather than the raw integer id.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
