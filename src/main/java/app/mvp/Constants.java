/*
 * Holds shared constants: the homework folder on external storage, an invalid id, and enums for
 * translation, download and load state, paint tools, view state flags and document types. Enums
 * that carry numbers look members up with a linear scan over values() and return null when nothing
 * matches.
 */
package app.mvp;

import android.os.Environment;

import java.io.File;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.Nullable;

public class Constants {
  /**
   * Ends with a slash, so a file name can be appended directly.
   */
  public static final String HOMEWORK_DIR = Environment.getExternalStorageDirectory() + File.separator + "homework/";

  public static enum TranslateState {
    Uploading(0), Translating(1), TranslateFailed(2), UploadSuccess(3), UploadFailed(4);
    public int code;

    TranslateState(int code) {
      this.code = code;
    }

    public boolean isFailed() {
      // Only the two failure states count; Uploading, Translating and UploadSuccess return false.
      return code == TranslateFailed.code || code == UploadFailed.code;
    }
  }

  public static enum DownloadState {
    HasDownload, Downloading, NotExit, DownloadFailed
  }


  public static final int INVALID_ID = -1;

  public static enum StateFlag {
    enable(android.R.attr.state_enabled, 1), selected(android.R.attr.state_selected, 2), pressed(android.R.attr.state_pressed, 3);

    public int stateAttr;

    public int stateIndex;

    StateFlag(int stateAttr, int stateIndex) {
      this.stateAttr = stateAttr;
      this.stateIndex = stateIndex;
    }

    @Nullable
    @Contract(pure = true)
    public static StateFlag fromIndex(int index) {
      // Example: fromIndex(2) returns selected, while 0 or 4 returns null.
      for (StateFlag flag : values()) {
        if (flag.stateIndex == index) {
          return flag;
        }
      }
      return null;
    }

    public int getStateAttr() {
      return stateAttr;
    }
  }

  public static enum LoadState {
    Empty, Requesting, NotEmpty
  }

  public enum PaintTool {
    Brush, Marker, Graph, Text
  }

  public enum DocType {
    AnimDoc(10), StaticDoc(11), HomeWork(12), AnimCloudFile(13), StaticCloudFile(14), TransferFromChatImg(15);
    public int value;

    DocType(int value) {
      this.value = value;
    }

    public static boolean isValidValue(int value) {
      boolean isValid = false;
      for (int i = 0; i < values().length; i++) {
        // Example: 12 is valid (HomeWork), but 9 and 16 are not. fromValue gives null for the same
        // inputs.
        if (value == values()[i].value) {
          isValid = true;
          break;
        }
      }
      return isValid;
    }

    public static DocType fromValue(int value) {
      for (int i = 0; i < values().length; i++) {
        if (value == values()[i].value) {
          return values()[i];
        }
      }
      return null;
    }

    public int getValue() {
      return value;
    }
  }

}
