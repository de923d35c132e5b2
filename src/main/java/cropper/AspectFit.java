/*
 * Shrinks an image size to fit a view while keeping its aspect ratio, then centers it, returning a
 * Rect in view coordinates; images that already fit keep their size.
 */
package cropper;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

// 计算图片在指定container内按照长宽比缩放的最终尺寸
public class AspectFit {

  public static Rect fitRect(int drawWidth, int drawHeight, int canvasWidth, int canvasHeight) {
    return computeFittedRect(drawWidth, drawHeight, canvasWidth, canvasHeight);
  }

  public static Rect fitBitmapToView(Bitmap bmp, View v) {
    return computeFittedRect(bmp.getWidth(), bmp.getHeight(), v.getWidth(), v.getHeight());
  }

  private static Rect computeFittedRect(int imgW, int imgH, int viewW, int viewH) {
    // An axis that already fits gets an infinite scale, so it never sets the shrink factor.
    double scaleW = (viewW  < imgW) ? viewW / (double)imgW : Double.POSITIVE_INFINITY;
    double scaleH = (viewH  < imgH) ? viewH / (double)imgH : Double.POSITIVE_INFINITY;

    double outW, outH;
    if (scaleW == Double.POSITIVE_INFINITY && scaleH == Double.POSITIVE_INFINITY) {
      outW = imgW;
      outH = imgH;
    } else if (scaleW <= scaleH) {
      // The smaller scale wins: image 200x100 in a 100x100 view gives scaleW 0.5 and scaleH
      // infinite, so the result is 100x50.
      outW = viewW;
      outH = imgH * outW / imgW;
    } else {
      outH = viewH;
      outW = imgW * outH / imgH;
    }

    int padLeft = 0;
    int padTop  = 0;
    // Only the axis that does not fill the view is centered; in that example padTop is 25, giving
    // Rect(0,25,100,75).
    if (outW == viewW) {
      padTop  = (int)Math.round((viewH - outH) / 2.0);
    } else if (outH == viewH) {
      padLeft = (int)Math.round((viewW - outW) / 2.0);
    } else {
      padLeft = (int)Math.round((viewW - outW) / 2.0);
      padTop  = (int)Math.round((viewH - outH) / 2.0);
    }

    int scaledW = (int) Math.ceil(outW);
    int scaledH = (int) Math.ceil(outH);
    return new Rect(padLeft, padTop, padLeft + scaledW, padTop + scaledH);
  }
}
