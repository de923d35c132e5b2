/*
 * Resolves UI colors, with an optional static override table keyed by theme attribute id.
 * applyTheme fills the table from hex strings on a ShareInfo. getColor resolves an attribute
 * against the context's theme and then prefers an override. getColorRes starts from a color
 * resource id and matches it against what each overridden attribute resolves to. The
 * ColorStateList and Drawable factories build on these, so they show overrides applied before they
 * are called; objects built earlier keep their colors. A null context yields a placeholder state
 * list or a null drawable.
 */
package app.image;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;

import app.ui.drawable.DrawableBuilder;

import launch.ShareInfo;

import app.res2.AppResources;

import app.util.LivePlayerLog;

import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;
import androidx.annotation.ColorInt;
import androidx.annotation.AttrRes;

public class ThemeColors {

  /**
   * Null until the first applyTheme. It maps a theme attribute id to an ARGB color. Null and empty
   * both mean no overrides.
   */
  private static HashMap<Integer, Integer> overrides;

  /**
   * Keeps the map non-null, so later lookups miss and fall back to the theme colors.
   */
  public static void clearOverrides() {
    if (overrides != null) {
      overrides.clear();
    }
  }

  /**
   * Reads data after resolving with resolveRefs true. If the attribute is absent, resolveAttribute
   * fills nothing and the new TypedValue's data stays 0, so both failure paths return transparent
   * 0.
   */
  private static int resolveThemeColor(Context context, int resId) {
    try {
      TypedValue tv = new TypedValue();
      context.getTheme().resolveAttribute(resId, tv, true);
      return tv.data;
    } catch (Exception e) {
      LivePlayerLog.logText("颜色没找到！" + resId);
    }
    return 0x00000000;
  }

  public static ColorStateList checkedColorStateList(Context context) {
    if (context == null) {
      // Returns a placeholder with no state specs, so callers still get a non-null list.
      return new ColorStateList(new int[][]{}, new int[]{0});
    }
    // ColorStateList picks the first spec that matches, so checked is listed first. The checked
    // color is read straight from resources without overrides, while the unchecked text color goes
    // through getColor.
    return new ColorStateList(
      new int[][]{
        new int[]{android.R.attr.state_checked},
        new int[]{-android.R.attr.state_checked}
      },
      new int[]{
        ContextCompat.getColor(context, AppResources.DimenIds.checkedColor),
        getColor(context, AppResources.ColorIds.colorNormalText)
      }
    );
  }

  public static ColorStateList enabledColorStateList(Context context) {
    if (context == null) {
      return new ColorStateList(new int[][]{}, new int[]{0});
    }
    return new ColorStateList(
      new int[][]{
        new int[]{android.R.attr.state_enabled},
        new int[]{-android.R.attr.state_enabled}
      },
      new int[]{
        getColor(context, AppResources.ColorIds.colorNormalText),
        ContextCompat.getColor(context, AppResources.DimenIds.disabledColor)
      }
    );
  }

  /**
   * The primary color applies when enabled and the disabled color when not. Both go through
   * getColor, so overrides apply.
   */
  public static ColorStateList enabledPairColorStateList(Context context) {
    if (context == null) {
      return new ColorStateList(new int[][]{}, new int[]{0});
    }
    return new ColorStateList(
      new int[][]{
        new int[]{android.R.attr.state_enabled},
        new int[]{-android.R.attr.state_enabled}
      },
      new int[]{
        getColor(context, AppResources.ColorIds.colorPrimary),
        getColor(context, AppResources.ColorIds.colorDisabled)
      }
    );
  }

  public static ColorStateList disabledPairColorStateList(Context context) {
    if (context == null) {
      return new ColorStateList(new int[][]{}, new int[]{0});
    }
    return new ColorStateList(
      new int[][]{
        new int[]{android.R.attr.state_enabled},
        new int[]{-android.R.attr.state_enabled}
      },
      new int[]{
        ContextCompat.getColor(context, AppResources.DimenIds.checkedColor),
        getColor(context, AppResources.ColorIds.colorDisabledText)
      }
    );
  }

  /**
   * With no table, this is a plain resource lookup and its exceptions propagate. Otherwise each
   * override attribute is resolved to its resource id in the theme. The first one equal to resId
   * returns its override; HashMap order decides which wins if two attributes resolve to the same
   * id. Null keys or values count as 0.
   */
  @ColorInt
  public static int getColorRes(Context context, int resId) {
    if (overrides == null) {
      return ContextCompat.getColor(context, resId);
    }
    // an override applies when the given color res is what the overridden attribute resolves to
    for (Map.Entry<Integer, Integer> configColor : overrides.entrySet()) {
      int targetId = 0;
      int targetColor = 0;
      if (configColor.getKey() != null) {
        targetId = configColor.getKey();
      }
      if (configColor.getValue() != null) {
        targetColor = configColor.getValue();
      }
      if (resId == resolveResId(context, targetId)) {
        return targetColor;
      }
    }
    // RED is returned only when the fallback lookup throws.
    int defColor = Color.RED;
    try {
      return ContextCompat.getColor(context, resId);
    } catch (Exception e) {
      LivePlayerLog.logText("(" + resId + ") 不是 color res id");
      e.printStackTrace();
    }
    return defColor;
  }

  /**
   * The theme is resolved first, even when an override exists. An override for resId replaces the
   * theme color, and with no table or no entry the theme color is returned.
   */
  public static int getColor(Context context, int resId) {
    int originColor = resolveThemeColor(context, resId);
    if (overrides == null) {
      return originColor;
    }
    Integer themeColor = overrides.get(resId);
    if (themeColor != null) {
      return themeColor;
    }
    return originColor;
  }

  /**
   * Keeps the RGB of getColor and replaces its alpha with the clamped alpha. For example, base
   * 0xFF3366CC with alpha 0.5 gives (int)(0.5*255+0.5)=128, which returns 0x803366CC. Each channel
   * survives the /255 and *255+0.5 round trip unchanged.
   */
  public static int getColorWithAlpha(Context context, int resId, float alpha) {
    int baseColor = getColor(context, resId);
    float a = alpha;
    float r = ((baseColor >> 16) & 0xff) / 255f;
    float g = ((baseColor >> 8) & 0xff) / 255f;
    float b = (baseColor & 0xff) / 255f;
    // Clamps to 0..1, so 1.5 becomes 255 and -0.2 becomes 0 after scaling.
    a = Math.max(0, Math.min(1f, a));
    a = (int) (a * 255f + 0.5f);
    r = (int) (r * 255f + 0.5f);
    g = (int) (g * 255f + 0.5f);
    b = (int) (b * 255f + 0.5f);
    return (int) a << 24 | (int) r << 16 | (int) g << 8 | (int) b;
  }

  /**
   * The primary color applies when selected and normal text when not, both through getColor.
   */
  public static ColorStateList selectedColorStateList(Context context) {
    if (context == null) {
      return new ColorStateList(new int[][]{}, new int[]{0});
    }
    return new ColorStateList(
      new int[][]{
        new int[]{android.R.attr.state_selected},
        new int[]{-android.R.attr.state_selected}
      },
      new int[]{
        getColor(context, AppResources.ColorIds.colorPrimary),
        getColor(context, AppResources.ColorIds.colorNormalText)
      }
    );
  }

  /**
   * The selected color is read directly as a resource, so overrides do not apply to it. The
   * unselected color goes through getColor.
   */
  public static ColorStateList selectedTintColorStateList(Context context) {
    if (context == null) {
      return new ColorStateList(new int[][]{}, new int[]{0});
    }
    return new ColorStateList(
      new int[][]{
        new int[]{android.R.attr.state_selected},
        new int[]{-android.R.attr.state_selected}
      },
      new int[]{
        ContextCompat.getColor(context, AppResources.DimenIds.checkedColor),
        getColor(context, AppResources.ColorIds.colorNormalText)
      }
    );
  }

  /**
   * Fills with the window background color, overrides included, and uses the shared corner radius
   * in pixels.
   */
  public static Drawable buildIconDrawable(Context appContext) {
    if (appContext == null) {
      return null;
    }
    return new DrawableBuilder()
      .setColor(ThemeColors.getColor(appContext, AppResources.ColorIds.colorWindowBackground))
      .setCornerRadius(appContext.getResources().getDimensionPixelSize(AppResources.DimenIds2.cornerRadius))
      .build();
  }

  /**
   * Same fill as the icon drawable plus a border. The border color is read directly as a resource
   * and skips overrides.
   */
  public static Drawable buildBorderDrawable(Context appContext) {
    if (appContext == null) {
      return null;
    }
    return new DrawableBuilder()
      .setColor(ThemeColors.getColor(appContext, AppResources.ColorIds.colorWindowBackground))
      .setCornerRadius(appContext.getResources().getDimensionPixelSize(AppResources.DimenIds2.cornerRadius))
      .setStrokeWidth(1)
      .setStrokeColor(ContextCompat.getColor(appContext, AppResources.DimenIds.borderColor))
      .build();
  }

  public static Drawable buildRoundDrawable(Context appContext) {
    if (appContext == null) {
      return null;
    }
    return new DrawableBuilder()
      .setColor(ThemeColors.getColor(appContext, AppResources.ColorIds.colorDisabled))
      .setCornerRadius(appContext.getResources().getDimensionPixelSize(AppResources.DimenIds2.cornerRadius))
      .build();
  }

  public static Drawable buildPressedDrawable(Context appContext) {
    if (appContext == null) {
      return null;
    }
    return new DrawableBuilder()
      .setColor(ThemeColors.getColor(appContext, AppResources.ColorIds.colorPrimary))
      .setCornerRadius(appContext.getResources().getDimensionPixelSize(AppResources.DimenIds2.cornerRadius))
      .build();
  }

  /**
   * The fill follows the enabled state through enabledPairColorStateList, switching between the
   * primary and disabled colors.
   */
  public static Drawable buildOutlineDrawable(Context appContext) {
    if (appContext == null) {
      return null;
    }
    return new DrawableBuilder()
      .setColorStateList(enabledPairColorStateList(appContext))
      .setCornerRadius(appContext.getResources().getDimensionPixelSize(AppResources.DimenIds2.cornerRadius))
      .build();
  }

  private static int resolveResId(Context context, int themeResId) {
    TypedValue tv = new TypedValue();
    context.getTheme().resolveAttribute(themeResId, tv, true);
    return tv.resourceId;
  }

  /**
   * Returns the live table, not a copy, so changes made by callers alter every later lookup. It is
   * null before the first applyTheme.
   */
  public static HashMap<Integer, Integer> getOverrides() {
    return overrides;
  }


  /**
   * Sets no fill, only a primary-colored stroke 1dp wide converted to pixels.
   */
  public static Drawable buildFabDrawable(Context appContext) {
    if (appContext == null) {
      return null;
    }
    return new DrawableBuilder()
      .setCornerRadius(appContext.getResources().getDimensionPixelSize(AppResources.DimenIds2.cornerRadius))
      .setStrokeColor(ThemeColors.getColor(appContext, AppResources.ColorIds.colorPrimary))
      .setStrokeWidth(ScreenUtils.dpToPx(appContext, 1.0F))
      .build();
  }

  /**
   * A null dto leaves any existing table untouched. Otherwise the table is emptied and refilled,
   * so attributes whose strings are missing or invalid fall back to the theme.
   */
  public static void applyTheme(ShareInfo dto) {
    if (dto == null) {
      return;
    }
    if (overrides == null) {
      overrides = new HashMap<>();
    } else {
      overrides.clear();
    }
    putOverride(AppResources.ColorIds.colorPrimary, dto.title);
    putOverride(AppResources.ColorIds.colorWindowBackground, dto.url);
    // translucent variant of the background color (alpha 0xE6)
    String toastColor = dto.url == null ? null : dto.url.replace("#", "#E6");
    putOverride(AppResources.ColorIds.colorToastBackground, toastColor);
    putOverride(AppResources.ColorIds.colorAccent, dto.cover);
    putOverride(AppResources.ColorIds.colorTitleText, dto.summary);
    putOverride(AppResources.ColorIds.colorContentText, dto.channel);
    putOverride(AppResources.ColorIds.colorNormalText, dto.qrCode);
    putOverride(AppResources.ColorIds.colorDivider, dto.subtitle);
    putOverride(AppResources.ColorIds.colorDisabled, dto.thumbnail);
    putOverride(AppResources.ColorIds.colorDisabledText, dto.tag);
    putOverride(AppResources.ColorIds.colorWarning, dto.extra);
  }

  /**
   * Writes into overrides, so it needs the non-null table that applyTheme creates first. Strings
   * must be non-empty and contain '#'; strings that Color.parseColor rejects are logged and
   * skipped.
   */
  private static void putOverride(@AttrRes int colorId, String hexColor) {
    if (!TextUtils.isEmpty(hexColor) && hexColor.contains("#")) {
      try {
        overrides.put(colorId, Color.parseColor(hexColor));
      } catch (IllegalArgumentException e) {
        LivePlayerLog.logText("(" + hexColor + ") 不是 color");
      }
    }
  }

}
