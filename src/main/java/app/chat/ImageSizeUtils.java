package app.chat;

/**
 * Compute the size when presents an image.
 */
public class ImageSizeUtils {
    /**
     * @param size let the size fit the container. must be a array of int[2]
     * @param maxSize the largest allowed length of either side
     * @param minSize the smallest wanted length of either side
     */
    public static void computeFitSize(int[] size, int maxSize, int minSize) {
        // The result is written back into size in place. Both sides should be positive, because
        // the upscale divides by them.
        int imgWidth = size[0];
        int imgHeight = size[1];

        if(imgWidth > maxSize
                || imgHeight > maxSize) {

            // Compute the bigger side and use the scale of it.
            if(imgWidth / (float) maxSize > imgHeight / (float) maxSize) {
                // Use maxSize as width
                size[0] = maxSize;
                // For 800x400 with max 200 the result is 200x100. Comparing the ratios is the same
                // as comparing width to height.
                size[1] = maxSize * imgHeight / imgWidth;
            } else {
                // Use maxSize as height
                size[0] = maxSize * imgWidth / imgHeight;
                size[1] = maxSize;
            }

        } else {
            // An image with both sides between minSize and maxSize is kept as is.
            if(imgWidth >= minSize
                    && imgHeight >= minSize) {
                size[0] = imgWidth;
                size[1] = imgHeight;

                return;
            }
            // Make the shorter side reach minSize

            int width;
            int height;

            if(imgWidth / (float) minSize > imgHeight / (float) minSize) {
                // Make height minSize.
                width = (int) (minSize / (float) imgHeight * imgWidth);
                height = minSize;
            } else {
                // Make width minSize.
                width = minSize;
                // For 50x100 with min 80 and max 200, this gives width 80 and height
                // (int)(80/50*100) = 160.
                height = (int) (minSize / (float) imgWidth * imgHeight);
            }

            // Upscaling can overshoot. For 20x100 with min 80, height becomes 400, which is then
            // capped to 40x200, so the short side can end up below minSize.
            if(width > maxSize
                    || height > maxSize) {
                // Check again.
                if(width / (float) maxSize > height / (float) maxSize) {
                    // Use maxSize as width
                    size[0] = maxSize;
                    size[1] = maxSize * height / width;
                } else {
                    // Use maxSize as height
                    size[0] = maxSize * width / height;
                    size[1] = maxSize;
                }
            } else {
                size[0] = width;
                size[1] = height;
            }
        }
    }
}
