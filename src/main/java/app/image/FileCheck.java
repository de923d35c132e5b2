package app.image;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * File type checks by extension (case-insensitive), for the files a room accepts: static
 * documents and images are transcoded to page images, animated ones (PowerPoint) to H5 pages.
 */
public class FileCheck {
    private static final Set<String> IMAGE = new HashSet<>(Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp"));
    private static final Set<String> STATIC = new HashSet<>(Arrays.asList("pdf", "doc", "docx", "ppt", "pptx",
            "xls", "xlsx", "txt", "jpg", "jpeg", "png", "gif", "bmp", "webp"));
    private static final Set<String> ANIMATED = new HashSet<>(Arrays.asList("ppt", "pptx"));

    /**
     * The lower-case extension without the dot; "" when there is none. Query and fragment of a
     * URL are ignored.
     */
    private static String extension(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int end = path.length();
        int query = path.indexOf('?');
        if (query >= 0) end = query;
        int fragment = path.indexOf('#');
        if (fragment >= 0 && fragment < end) end = fragment;
        String name = path.substring(0, end);
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot < name.lastIndexOf('/')) {
            return "";
        }
        return name.substring(dot + 1).toLowerCase(Locale.US);
    }

    public static boolean isImage(String path) {
        return IMAGE.contains(extension(path));
    }

    public static boolean isStaticFile(String path) {
        return STATIC.contains(extension(path));
    }

    public static boolean isAnimFile(String path) {
        return ANIMATED.contains(extension(path));
    }

    /**
     * A name the room can take: a static or an animated document.
     */
    public static boolean isValid(String name) {
        return isStaticFile(name) || isAnimFile(name);
    }

    /**
     * The MIME type for the file name's extension, or "*&#47;*" when unknown.
     */
    public static String getMimeType(String fileName) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension(fileName));
        return type == null ? "*/*" : type;
    }
}
