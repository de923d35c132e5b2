/*
 * Small stateless float formulas for scaling and aspect-ratio arithmetic on edge coordinates.
 */
package cropper;

import android.graphics.Rect;

// 长宽比计算工具
public class Interpolator {

  // 线性插值
  public static float lerp(float startValue, float startScale, float endScale, float ratio) {

    // The result is startValue shifted by ratio times the scale difference, e.g. lerp(10, 2, 4,
    // 0.5) returns 11.
    float scaleDifference = endScale - startScale;
    float resultDifference = scaleDifference * ratio;
    return startValue + resultDifference;
  }

  public static float aspectRatio(Rect rect) {
    // Float division, so a zero-height rect yields infinity or NaN instead of throwing.
    return (float) rect.width() / (float) rect.height();
  }

  public static float slopeOf(float x1, float y1, float x2, float y2) {
    float xDiff = x2 - x1;
    float yDiff = y2 - y1;
    // This is the x difference over the y difference, so a vertical line gives 0.
    return xDiff / yDiff;
  }

  public static float offsetFrom(float start, float base, float end, float ratio) {
    float difference = end - start;
    return base - ratio * difference;
  }

  public static float scaleDelta(float start, float end, float ratio) {
    float difference = end - start;
    return ratio * difference;
  }

  public static float reverseOffset(float start, float end, float base, float ratio) {
    return base - (end - start) / ratio;
  }

  public static float normalize(float start, float end, float ratio) {
    float difference = end - start;
    return difference / ratio;
  }

  public static float offsetScale(float start, float base, float end, float ratio) {
    return (end - start) / ratio + base;
  }
}
