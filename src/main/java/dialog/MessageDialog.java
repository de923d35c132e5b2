/*
 * Builds a configurable alert on top of BlurDialog. Callers set the title, message, icon, button
 * texts, listeners and a MessageType through chained with methods, and onCreate turns those stored
 * values into views once, so settings made after onCreate has run have no effect. Button
 * visibility depends on the type code together with whether a button text is set. Each button
 * click calls its listener, when one is set, with the matching DialogInterface button constant and
 * then dismisses the dialog.
 */
package dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.image.ScreenUtils;
import app.image.ThemeColors;
import app.res2.AppResources;
import app.ui.drawable.DrawableBuilder;
import app.util.CommonUtils;
import app.util.LivePlayerLog;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

public class MessageDialog extends BlurDialog {

    /**
     * Kept from the constructor and used for inflation, colours and resources in onCreate.
     */
    private Context context;

    public static enum ButtonColor{
        Gray,
        Red,
    }

    /**
     * The sign of code picks the layout: negative, or Single_Negative, allows the negative button,
     * and the absolute value 1 or 2 picks which positive button is used. Example: Double_Red (-2)
     * shows the negative button and positiveButton2.
     */
    public static enum MessageType {
        None(0),
        Single_Negative(3),
        Single_Blue(1), //单正按钮 蓝色
        Single_Red(2),  //单正按钮 红色
        Double_Blue(-1), //双按钮 正按钮 蓝色
        Double_Red(-2); //双按钮 正按钮 红色;

        public int code;

        private MessageType(int code) {
            this.code = code;
        }
    }

    private String title;
    private String message;
    private String positiveText;
    private String negativeText;

    private int messageColor;

    public boolean showNeutralButton;

    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener neutralListener;
    private DialogInterface.OnClickListener negativeListener;

    private int iconResId;
    private MessageType type = MessageType.None;
    private ButtonColor buttonColor = ButtonColor.Gray;

    public MessageDialog(@NonNull Context context, MessageType type) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.context = context;
        this.type = type;

        // The value -1 means no colour override; onCreate applies messageColor only when it
        // differs from -1.
        this.messageColor = -1;
    }

    private void onNegativeClick(View view) {

        if (negativeListener != null) {
            negativeListener.onClick(MessageDialog.this, DialogInterface.BUTTON_NEGATIVE);
        }
        dismiss();
    }

    private void onPositiveClick(View view) {
        if (positiveListener != null) {
            positiveListener.onClick(MessageDialog.this, DialogInterface.BUTTON_POSITIVE);
        }
        dismiss();
    }

    private void onNeutralClick(View view) {
        if (neutralListener != null) {
            neutralListener.onClick(MessageDialog.this, DialogInterface.BUTTON_NEUTRAL);
        }
        dismiss();
    }


    /**
     * Delegates to Dialog.setCancelable, which decides whether the back key dismisses the dialog.
     */
    public MessageDialog withCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        return this;
    }

    /**
     * 设置按钮样式
     */
    public MessageDialog withType(MessageType type) {
        this.type = type;
        return this;
    }

    public MessageDialog withIconResId(int iconResId) {
        this.iconResId = iconResId;
        return this;
    }

    public MessageDialog withTitle(String title) {
        this.title = title;
        return this;
    }

    public MessageDialog withNegativeButton(String negativeText, DialogInterface.OnClickListener negativeListener) {
        this.negativeText = negativeText;
        this.negativeListener = negativeListener;
        return this;
    }

    public MessageDialog withButtonColor(ButtonColor color){
        this.buttonColor =color;
        return  this;
    }

    public MessageDialog withPositiveButton(String positiveText, DialogInterface.OnClickListener positiveListener) {
        this.positiveText = positiveText;
        this.positiveListener = positiveListener;
        return this;
    }

    public MessageDialog withNeutralButton(boolean show, DialogInterface.OnClickListener neutralListener) {
        this.showNeutralButton = show;
        this.neutralListener = neutralListener;
        return this;
    }

    public MessageDialog withMessage(String message) {
        this.message = message;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.setGravity(Gravity.CENTER);
        // With a non-null root, inflate attaches the layout to linearLayout and returns
        // linearLayout itself, so view is the wrapper that later becomes the content.
        View view = inflater.inflate(AppResources.LayoutIds.q2, linearLayout);
        ImageView icon = view.findViewById(AppResources.ViewIds.x6);
        TextView titleView = view.findViewById(AppResources.ViewIds.y6);
        TextView messageView = view.findViewById(AppResources.ViewIds.E6);
        TextView negativeButton = view.findViewById(AppResources.ViewIds.A6);
        TextView positiveButton = view.findViewById(AppResources.ViewIds.B6);
        TextView positiveButton2 = view.findViewById(AppResources.ViewIds.C6);

        TextView neutralTextView = view.findViewById(AppResources.ViewIds.D6);
        // Rounded card background with a one-dp stroke, applied to the container view below.
        Drawable bg = new DrawableBuilder()
                .setSolidColor(ThemeColors.getColor(context, AppResources.ColorIds.I0))
                .setCornerRadius(context.getResources().getDimensionPixelSize(AppResources.DimenIds2.j1))
                .setStrokeWidth(ScreenUtils.dpToPx(context,1.0F))
                .setStrokeColor(ContextCompat.getColor(context,AppResources.DimenIds.V))
                .build();
        view.findViewById(AppResources.ViewIds.F6).setBackground(bg);
        Drawable iconDrawable = null;
        // An id that cannot be resolved, including the default 0 when no icon was set, throws; the
        // exception is logged and the icon is hidden.
        try {
            iconDrawable = ContextCompat.getDrawable(context,iconResId);
        } catch (Exception e) {
            LivePlayerLog.logTextWithTag("CommonDialog", "iconDrawableId:(" + iconResId + ") not found!!");
        }
        if (iconDrawable != null) {
            icon.setImageDrawable(iconDrawable);
        } else {
            icon.setVisibility(View.GONE);
        }

        titleView.setText(title);
        // An empty or null message hides the message view rather than showing blank text.
        if (TextUtils.isEmpty(this.message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(this.message);
            messageView.setVisibility(View.VISIBLE);
        }

        if(this.messageColor!= -1){
            messageView.setTextColor(messageColor);
        }

        // The negative button needs both text and a negative type code or the Single_Negative
        // type.
        if (!TextUtils.isEmpty(negativeText) && (type.code<0 || type == MessageType.Single_Negative)) {
            negativeButton.setText(negativeText);
            // Gray resolves a theme attribute for the text colour; any other colour uses a fixed
            // colour resource.
            negativeButton.setTextColor(buttonColor== ButtonColor.Gray?
                    CommonUtils.resolveAttrData(context,
                            AppResources.ColorIds.D0): getContext().getResources().getColor(AppResources.DimenIds.Y));
            negativeButton.setOnClickListener(v -> onNegativeClick(v));
        } else {
            negativeButton.setVisibility(View.GONE);
        }

        // Without positive text, both positive buttons are hidden whatever the type.
        if (TextUtils.isEmpty(this.positiveText)) {
            positiveButton.setVisibility(View.GONE);
            positiveButton2.setVisibility(View.GONE);
        } else {
            TextView resolvePositiveButton = null;
            // Example: Double_Blue (-1) and Single_Blue (1) use positiveButton and hide
            // positiveButton2. None (0) and Single_Negative (3) match neither branch, so no
            // positive button gets text or a listener.
            if(Math.abs(type.code)== MessageType.Single_Blue.code){
                resolvePositiveButton = positiveButton;
                positiveButton2.setVisibility(View.GONE);
            }else if( Math.abs(type.code) == MessageType.Single_Red.code){
                resolvePositiveButton = positiveButton2;
                positiveButton.setVisibility(View.GONE);
            }

            if (resolvePositiveButton != null) {
                resolvePositiveButton.setVisibility(View.VISIBLE);
                resolvePositiveButton.setText(this.positiveText);
                resolvePositiveButton.setOnClickListener(v -> onPositiveClick(v));
            }

        }

        // Without the flag, the neutral view keeps its layout visibility and gets no listener.
        if (showNeutralButton) {
            neutralTextView.setVisibility(View.VISIBLE);
            neutralTextView.setOnClickListener(v -> onNeutralClick(v));
        }

        // The content is set only after every view has been configured.
        setContentView(view);
    }

    /**
     * Stores an ARGB colour for the message text; onCreate ignores the value -1.
     */
    public MessageDialog withMessageColor(int messageColor) {
        this.messageColor=messageColor;
        return this;
    }
}
