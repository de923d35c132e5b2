/*
 * Stateless helpers that convert between dp, sp and px, read screen and window sizes, and classify
 * the screen by its width-to-height ratio against 16:9. They also change window system-UI flags,
 * show or hide the soft keyboard, and build drawables or color state lists. getScreenRatio feeds
 * isLongScreen, isStandardRatio and isWideScreen, and hasNavigationBar gates
 * getNavigationBarHeight.
 */
package app.image;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import app.annotation.MaybeNull;
import app.annotation.MethodContract;
import app.annotation.NeverNull;
import androidx.core.content.ContextCompat;
import app.mvp.Constants;
import app.res2.CoreResources;

public class ScreenUtils {
    /**
     * Boxed Doubles so isStandardRatio can call equals; the comparisons below unbox them.
     */
    public static final Double ASPECT_16_9 = 16.0 / 9;
    public static final Double ASPECT_16_10 = 16.0 / 10;

    /**
     * 把dp转换为px
     */
    public static int dpToPx(@NeverNull Context context, float dp) {
        // Adding 0.5 before the int cast rounds to nearest, e.g. 10dp at density 2.75 gives 27.5 +
        // 0.5, so 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 新建列表状态
     */
    @MethodContract("_, _, _ -> new")
    @NeverNull
    public static ColorStateList createColorStateList(int stateColor, int defaultColor, @NeverNull Constants.StateFlag flag) {
        // ColorStateList picks the first state set that matches, so the "in state" entry must come
        // before its negation.
        int[][] states = new int[2][1]; //颜色
        states[0] = new int[]{flag.getStateAttr()}; //有
        // A negated attribute means "this state is not set", so this entry covers every other
        // case.
        states[1] = new int[]{-flag.getStateAttr()}; //无
        int[] colors = new int[]{stateColor, defaultColor}; //赋值
        return new ColorStateList(states, colors);
    }

    /**
     * 获取drawable
     */
    @MaybeNull
    public static Drawable getDrawableSafe(Context context, int id) {
        try {
            // Any lookup failure, such as an unknown id, yields null rather than an exception.
            return ContextCompat.getDrawable(context, id);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取导航栏的高度
     */
    public static int getNavigationBarHeight(Activity activity) {
        // Returns 0 without reading the system dimension when no bar takes height from the
        // display.
        if (!hasNavigationBar(activity)) { //无导航栏
            return 0;
        }
        Resources resources = activity.getResources();
        // Reads the platform's own dimension by name from the "android" package.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId); //获取高度
    }

    /**
     * 获取屏幕宽高比
     */
    public static double getScreenRatio(Context context) {
        // Width over height from display metrics, so the value depends on orientation, e.g.
        // 2400x1080 gives about 2.22 while the same screen in portrait gives about 0.45.
        return (getScreenWidth(context) * 1.0) / (getDisplayHeight(context) * 1.0);
    }


    /**
     * 获取显示密度
     */
    public static float getDensity(@NeverNull Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.density;
    }

    /**
     * 获取应用显示高度
     */
    public static int getDisplayHeight(Context context) {
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        return d.heightPixels;
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(@NeverNull Context context) {
        // Reads the same display-metrics height as getDisplayHeight.
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        return d.widthPixels;
    }

    /**
     * 获取应用显示宽度
     */
    public static int getDisplayWidth(@NeverNull Context context) {
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        return d.widthPixels;
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(@NeverNull final Activity activity) {
        Rect frame = new Rect();
        // The top of the visible frame is the space above the app, so this reads the status bar
        // height only while the bar is shown and the window lies below it.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame); //获取可见区域
        return frame.top; //返回值
    }

    /**
     * 测量视图宽高
     */
    public static int[] measureView(View v) {
        int[] result = new int[2]; //返回
        if (v == null) {
            return result; //未计算
        }
        // UNSPECIFIED specs let the view report its natural size without any parent limit; a null
        // view gives {0, 0}.
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED); //宽
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED); //高
        v.measure(width, height); //测量
        result[0] = v.getMeasuredWidth(); //宽高
        result[1] = v.getMeasuredHeight(); //赋值
        return result; //返回
    }

    /**
     * 设置沉浸模式
     */
    public static void setImmersiveMode(Window window) {
        View decorView = window.getDecorView();
        // Sticky immersive mode lets a swipe bring the bars back for a moment, after which they
        // hide again without the app acting.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Lets the window draw under a transparent status bar.
     */
    public static void setTransparentStatusBar(Window window) {
        // The translucent flag would override the color set below, so it is cleared first.
        window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // setStatusBarColor takes effect only while the window draws the system bar backgrounds.
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Layout flags let content extend under the status bar while keeping insets stable.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
    }

    /**
     * 隐藏键盘
     */
    public static void hideSoftKeyboard(@NeverNull View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); //初始化
        if (imm.isActive()) { //当前为弹出
            // Uses the application window token, so the view must be attached to a window.
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0); //收起
        }
    }

    /**
     * 是否是长屏
     */
    public static boolean isLongScreen(Context context) {
        // True when the screen is longer than 16:9, e.g. 2400x1080 at about 2.22 against about
        // 1.78.
        return (getScreenRatio(context) > ASPECT_16_9);
    }

    /**
     * 是否标准比例
     */
    public static boolean isStandardRatio(Context context) {
        // Exact double equality, so 1920x1080 matches (its quotient rounds to the same double as
        // 16/9) but any other ratio, even a near one, does not.
        return ASPECT_16_9.equals(getScreenRatio(context));
    }

    /**
     * 是否宽屏
     */
    public static boolean isWideScreen(Context context) {
        // Anything below 16:9, e.g. 16:10, counts as wide; portrait screens also land here because
        // their ratio is under 1.
        return getScreenRatio(context) < ASPECT_16_9;
    }

    /**
     * 颜色亮度超过一半时返回true
     */
    public static boolean isDarkColor(int color) {
        // Uses the 0.299/0.587/0.114 luma weights, e.g. white gives darkness 0 and returns true,
        // black gives 1 and returns false.
        double darkness = 1 - (0.299 * Color.red(color)
                + 0.587 * Color.green(color)
                + 0.114 * Color.blue(color)) / 255;
        return darkness < 0.5;
    }

    /**
     * 是否有导航栏
     */
    public static boolean hasNavigationBar(@NeverNull Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay(); //默认显示
        Point sizeScreen = new Point(); //可用尺寸
        Point sizeReal = new Point(); //真实尺寸
        display.getSize(sizeScreen); //可用尺寸
        display.getRealSize(sizeReal); //原始尺寸
        // Only heights are compared, so a navigation bar that takes width, as on a side bar, is
        // not detected.
        return sizeReal.y != sizeScreen.y; //比较高度
    }

    /**
     * 是否平板
     */
    public static boolean isPad(@NeverNull Context context) {
        // The answer comes from a string resource, so resource qualifiers decide which devices
        // report "pad".
        return "pad".equals(context.getResources().getString(CoreResources.StringIds.device_type)); //平板
    }

    /**
     * 判断activity是否有效
     */
    public static boolean isActivityAlive(Context context) {
        if (context == null) { //context为空
            return false; //失效
        }
        if (context instanceof Activity) { //是活动
            Activity activity = (Activity) context;
            // Finishing activities count as dead as well as destroyed ones; any non-Activity
            // context is treated as alive.
            return !(activity.isDestroyed() || activity.isFinishing()); //是否销毁
        }
        return true; //有效
    }

    /**
     * 把px值转化为dp值
     */
    public static int pxToDp(@NeverNull Context context, float dp) {
        // Divides by density and rounds to nearest, e.g. 28px at density 2.75 gives 10.18 + 0.5,
        // so 10.
        return (int) (dp / context.getResources().getDisplayMetrics().density + 0.5f); //转换高度
    }

    /**
     * 切换键盘
     */
    public static void toggleKeyboard(@NeverNull Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE); //初始化
        // HIDE_NOT_ALWAYS keeps a keyboard that was forced open from being hidden by this toggle.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 把sp值转换为px值
     */
    public static int dpToSp(Context context, float spValue) {
        // Multiplies by scaledDensity, which includes the user's font scale, so the input is
        // treated as sp and the result is in px.
        return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
