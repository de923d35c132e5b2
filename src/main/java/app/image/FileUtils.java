/*
 * Stateless static helpers used around the app's image and homework screens. They format second
 * counts as clock strings, test file names by extension, and derive local names for homework
 * attachments from an MD5. They also open a file in another app through a chooser, play a raw
 * sound once it loads, write bitmaps and view snapshots to disk, hide the soft keyboard and clip a
 * view to rounded corners. No state is shared between the methods.
 */
package app.image;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.FileProvider;

import app.classroom.model.SnippetDetail;
import homework.data.HomeworkAttachment;
import app.util.Md5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * 删文件
     */
    public static void deleteFile(String encryptKey) { //删
        // The argument is treated as a file path; directories and missing paths are left alone,
        // and the delete result is ignored.
        File file = new File(encryptKey);
        if (file.exists()) { //判断文件是否存在
            if (file.isFile()) { //判断是否是文件
                file.delete(); //删除文件
            }
        }
    }

    /**
     * Whether the path names a GIF image (animated pictures are sent as images, not documents).
     */
    public static boolean isGif(String path) {
        // Lower-casing with a fixed locale makes "A.GIF" match as well as "a.gif".
        return path != null && path.toLowerCase(Locale.US).endsWith(".gif");
    }

    /**
     * Whether the name is a document the room transcodes (not a plain image).
     */
    public static boolean isDocumentFile(String name) {
        // True for names FileCheck accepts that are not images.
        return FileCheck.isValid(name) && !FileCheck.isImage(name);
    }

    /**
     * The local name of a homework attachment without extension: the MD5 of its homework id,
     * number and file name, so each attachment has its own file.
     */
    public static String getFileHash(HomeworkAttachment attachment) {
        // Hashes "homeworkId_number_name", so two attachments that differ in any of the three get
        // different file names.
        return Md5Util.md5(attachment.getHomeworkId() + "_" + attachment.getNumber() + "_" + attachment.name);
    }

    /**
     * Left-pads values under 10 with one zero, e.g. 7 gives "07" and 42 gives "42".
     */
    private static String padTwoDigits(long value) {
        return (value < 10) ? ("0" + value) : String.valueOf(value); //10内加0
    }

    /**
     * 格式化时间
     */
    public static String formatDateTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        // The input is in seconds and is multiplied by 1000 for Date, formatted in the default
        // time zone.
        return sdf.format(new Date(time * 1000));
    }

    /**
     * 格式化时间
     */
    public static String formatDuration(int duration) {
        // Under 10 seconds the bare number is returned, e.g. 5 gives "5".
        if (duration < 10) {
            return String.valueOf(duration);
        }
        if (duration < 60) {
            // 10 to 59 seconds get a "00:" prefix, e.g. 45 gives "00:45".
            return "00:" + duration;
        }
        if (duration < 3600) {
            int minutes = duration / 60;
            // Under an hour gives mm:ss, e.g. 125 gives "02:05".
            return (minutes < 10 ? "0" : "") + (minutes) + ":" + padTwoDigits(duration % 60);
        }
        int hours = duration / 3600;
        int rest = duration % 3600;
        // Hours are not padded, e.g. 3725 gives "1:02:05".
        return hours + ":" + padTwoDigits(rest / 60) + ":" + padTwoDigits(rest % 60);
    }

    /**
     * 格式化时间
     * 传入的 time 单位为 s
     */
    public static String formatTimecode(long time) {
        // The sign is dropped first, so -3725 and 3725 both give "01:02:05"; hours of 100 or more
        // print as three digits.
        time = Math.abs(time);
        long seconds = time % 60;
        long minutes = (time % 3600) / 60;
        long hour = time / 3600;
        return padTwoDigits(hour) + ":" + padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
    }

    /**
     * 获取应用名称
     */
    public synchronized static String getAppName(Context context) {
        // Resolves the label resource from this package's own PackageInfo; any failure is printed
        // and null is returned.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取名称
     */
    public static String getDisplayName(HomeworkAttachment attachment) {
        // Guards the substring below from a negative end index when the name is shorter than the
        // extension.
        if (attachment.getName().length() < attachment.getExt().length()) { //名称异常
            return "文件名错误：" + "（" + attachment.getHomeworkId() + "）";
        } else {
            // Drops as many trailing characters as the extension has, e.g. a 10-character name
            // with a 4-character extension keeps its first 6, then appends the homework id in
            // full-width brackets.
            return attachment.getName().substring(0, attachment.getName().length() - attachment.getExt().length()) + "（" + attachment.getHomeworkId() + "）";
        }
    }

    /**
     * 获取最后名称
     */
    public static String getLastItemName(SnippetDetail snippetDetail) {
        // Returns the name of the last participant, or "" when the list is empty.
        if (snippetDetail.userParticipated.size() > 0) {
            return snippetDetail.userParticipated.get(snippetDetail.userParticipated.size() - 1).getName();
        }
        return "";
    }

    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(View view, Context context) {
        if (context != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // Hides only when the input method reports it is active; a null context or manager
                // does nothing.
                if (imm.isActive()) { //关闭键盘弹起
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
    }

    /**
     * 返回true 表示是图片文件
     */
    public static boolean isImageFile(String encryptKey) {
        if (TextUtils.isEmpty(encryptKey)) {
            return false;
        }
        // A case-sensitive suffix test without a dot, so "a.PNG" is false and any name ending in
        // those letters is true.
        return encryptKey.endsWith("png")
                || encryptKey.endsWith("jpg")
                || encryptKey.endsWith("jpeg")
                || encryptKey.endsWith("bmp");
    }

    /**
     * 打开文件
     */
    public static void openFile(Context context, File file) {
        // A null or missing file returns silently without starting anything.
        if (file == null || !file.exists()) {
            return;
        }
        //自定义Intent
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //设置读取权限
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        //设置默认Category
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The FileProvider authority is built from the process name, so it has to match a provider
        // declared with that authority.
        String authority = context.getApplicationInfo().processName + ".homeworkProvider";
        Uri uri = Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(context, authority, file) : Uri.fromFile(file);
        String mimeType = FileCheck.getMimeType(file.getName());//获取要打开的文件文件类型
        intent.setDataAndType(uri, mimeType);//设置intent的data和Type属性。
        try {
            // No matching viewer is caught and printed instead of crashing.
            context.startActivity(Intent.createChooser(intent, "选择浏览工具"));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载声音
     */
    public static SoundPool loadSound(Context context, int rawId) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The current music-stream volume index is reused as the play volume, with 1 when no
        // AudioManager is available.
        int maxVolume = audioManager != null ? audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) : 1;
        // One stream at a time on the music stream; the caller owns the returned pool and it is
        // not released here.
        SoundPool soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        int sampleId = soundPool.load(context, rawId,  1);
        // Playback starts only once loading completes, because load() returns before the sample is
        // ready.
        soundPool.setOnLoadCompleteListener((pool, id, status) -> {
            soundPool.play(sampleId,maxVolume,maxVolume,0,0,1.0f);
        });
        return soundPool;
    }

    /**
     * 保存图片，失败时返回 null
     */
    public static File saveBitmap(BitmapDrawable bmpDrawable, String imagePath) {
        // Images go into a fixed folder under the external storage root, created on first use.
        File file = new File(Environment.getExternalStorageDirectory(), "bjhl_lp_image"); //原始存储
        if (!file.exists()) //是否存在
            file.mkdir(); //创建目录
        File path = new File(file, imagePath); //生成图片文件
        try {
            FileOutputStream outputStream = new FileOutputStream(path);
            // Saved as JPEG at full quality whatever the file name's extension is.
            bmpDrawable.getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, outputStream); //保存图片
            outputStream.flush();
            outputStream.close();
            return path;
        } catch (IOException e) {
            e.printStackTrace();
            // On any write error the stack trace is printed and null is returned.
            return null;
        }
    }

    /**
     * 截图保存
     */
    public static void captureView(View capture, String parentPath) {
        // RGB_565 drops the alpha channel; the view must already have a non-zero width and height
        // or createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(capture.getWidth(), capture.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        capture.draw(canvas);
        // Each capture gets a unique name from the current millisecond time.
        File file = new File(parentPath, "bjy_capture_" + System.currentTimeMillis() + ".png");
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置圆角
     */
    public static void setRoundCorners(final View mContainer, final float mRadius) {
        // Outline clipping exists only from API 21, so older devices keep square corners.
        if (Build.VERSION.SDK_INT >= 21) {
            mContainer.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    Context context = view.getContext();
                    if (context == null) {
                        return;
                    }
                    // Uses the measured size at the moment the outline is queried.
                    outline.setRoundRect(0, 0, view.getMeasuredWidth(),
                            view.getMeasuredHeight(), mRadius);
                }
            });
            // Without this flag the outline would only shape the shadow, not clip the content.
            mContainer.setClipToOutline(true);
        }
    }
}
