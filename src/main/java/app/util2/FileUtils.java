/*
 * File helpers for deleting and sizing trees. Deletion walks depth-first so each directory is
 * emptied before its own delete. Sizes come from getSize and sumChildSizes calling each other,
 * skipping symbolic links where the platform can detect them.
 */
package app.util2;

import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Objects;

/**
 * 文件相关操作
 */
public class FileUtils {

    /**
     * 检查文件夹是否存在
     */
    public static void checkIsDirectory(final File dir) {
        if (!dir.exists()) {
            throw new IllegalArgumentException(dir + " does not exist");
        }
        if (!dir.isDirectory()) {
            throw new IllegalArgumentException(dir + " is not a directory");
        }
    }

    /**
     * listFiles gives null on I/O error, which is treated as no children; delete results are
     * ignored, so anything that cannot be removed stays silently.
     */
    public static void deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            for (File child : children != null ? children : new File[0]) {
                deleteRecursively(child);
            }
            file.delete();
            return;
        }
        if (file.exists()) {
            file.delete();
        }
    }

    public static boolean isSymbolicLink(File file) throws IOException {
        Objects.requireNonNull(file, "File must not be null");
        // Below API 26 this always reports false, so links are followed when sizes are summed
        // there.
        if (Build.VERSION.SDK_INT >= 26) {
            return Files.isSymbolicLink(file.toPath());
        } else {
            return false;
        }



    }

    /**
     * 通过重命名删除文件
     */
    public static void deleteByRename(File file) {

        if(file == null) {
            return;
        }

        if(!file.exists()) {
            return;
        }

        String oldPath = file.getAbsolutePath();

        // Renaming first frees the original path at once, for example cache becomes cache followed
        // by the current milliseconds; if the rename fails, the file is deleted in place.
        File changeFile = new File(oldPath+System.currentTimeMillis());
        boolean changeResult = file.renameTo(changeFile);

        if(changeResult) {
            deleteRecursively(changeFile);
        } else {
            deleteRecursively(file);
        }
    }

    public static long getSize(File file) {
        return file.isDirectory() ? sumChildSizes(file) : file.length();
    }

    public static long getDirectorySize(final File dir) {
        checkIsDirectory(dir);
        return sumChildSizes(dir);
    }

    public static long sumChildSizes(File file) {
        final File[] children = file.listFiles();
        if (children == null) {
            return 0;
        }
        long sum = 0;
        for (File child : children) {
            try {
                if (!isSymbolicLink(child)) {
                    sum += getSize(child);
                    // Overflow wraps to a negative sum, which is returned as is; a child whose
                    // link check throws is skipped.
                    if (sum < 0) {
                        break; // numeric overflow, leave now
                    }
                }
            } catch (IOException ignored) {
            }
        }
        return sum;
    }



}
