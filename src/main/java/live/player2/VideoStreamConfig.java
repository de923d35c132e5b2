/*
 * A mutable named video profile holding resolution, frame rate and bitrate, ordered by pixel count
 * so that sorted lists run smallest first; refresh is an empty hook that updateConfig calls after
 * edits.
 */
package live.player2;

public class VideoStreamConfig implements Comparable<VideoStreamConfig> {
   public String name;
   public Resolution resolution;
   public int fps;
   public int kbps;

   public VideoStreamConfig(String name, Resolution resolution, int fps, int kbps) {
      this.name = name;
      this.resolution = resolution;
      this.fps = fps;
      this.kbps = kbps;
   }

   @Override
   public int compareTo(VideoStreamConfig another) {
      // Compares the stored pixel counts, so 640x360 (230400) against 320x240 (76800) returns 1,
      // and equal areas such as 320x240 and 240x320 compare as 0.
      int src = resolution.pixels;
      int dst = another.resolution.pixels;
      if (src > dst) return 1;
      else if (src < dst) return -1;
      else return 0;
   }

   @Override
   public String toString() {
      return "[" + name + ", " + resolution.width + "x" + resolution.height + "@" + fps + "fps, "+ kbps + "kbps]";

   }

   public void refresh() { }

   public static class Resolution {
      public int width;
      public int height;
      public int pixels;

      public Resolution(int width, int height) {
         this.width = width;
         this.height = height;
         this.pixels = width * height;
      }

      public Resolution() {
         this.width = 320;
         this.height = 240;
         this.pixels = 320 * 240;
      }
   }

}
