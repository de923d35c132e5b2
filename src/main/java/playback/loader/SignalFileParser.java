/*
 * Turns a tar archive of playback signal data into a PlayInfo that points at the extracted files.
 * load either reuses a non-empty extraction folder for the session or extracts the archive into
 * outDir with unzip. It then searches the entry names by suffix for all.json, command.json, the
 * expression file and folder, chat_N.json files and images. entryNames is shared state read by
 * findEntry and getChatFiles, so load must fill it first. The result is emitted once through the
 * emitter, or an LPError is emitted when no entries exist.
 */
package playback.loader;

import android.text.TextUtils;

import app.playback.PlaybackRoom;
import app.util2.FileUtils;

import com.baijiayun.playback.context.LPError;

import tar.TarEntry;
import tar.TarInputStream;

import java.io.BufferedInputStream;

import io.reactivex.Emitter;

import logging.LogReporter;

import streamutil.StreamUtils;

import playinfo.PlayInfo;
import playinfo.PlayInfo.PlayFile;
import playinfo.PlayInfo.PlayFiles;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 信令处理
 */
public class SignalFileParser {

    public File signalFile;
    public File outDir;
    public List<String> entryNames;
    public long sessionId;
    public PlaybackRoom.PlaybackRecord signalInfo;

    public SignalFileParser(String signalFilePath, File outDir, long sessionId) {
        signalFile = new File(signalFilePath);
        this.outDir = outDir;
        this.sessionId = sessionId;
        LogReporter.getInstance().debug("signalFilePath:" + signalFilePath + ", outDir:" + outDir.getAbsolutePath());
    }

    public SignalFileParser(String signalFilePath, File outDir, long sessionId, long videoId, int videoVersion, PlaybackRoom.PlaybackRecord signal) {
        signalFile = new File(signalFilePath);
        // The folder name is built from the ids: session 12, video 34 and version 2 give 12_34_2.
        // A video id or version of zero or less drops its part, so session 12 alone gives 12.
        String dirName = sessionId + (videoId > 0 ? "_" + videoId : "");
        if (videoVersion > 0)
            dirName = dirName + "_" + videoVersion;
        this.outDir = new File(outDir, dirName);
        this.sessionId = sessionId;
        this.signalInfo = signal;
        LogReporter.getInstance().debug("signalFilePath:" + signalFilePath + ", outDir:" + this.outDir.getAbsolutePath());
    }

    /**
     * Extracts every tar entry under destDir, creating folders as needed, and returns the entry
     * names in archive order. An entry that resolves outside destDir aborts with IOException, and
     * files written before it stay on disk.
     */
    public static List<String> unzip(File sourceFile, String destDir) throws IOException {
        TarInputStream tis = new TarInputStream(new BufferedInputStream(new FileInputStream(sourceFile)));
        try {
            TarEntry tarNextEntry = null;
            List<String> entryNames = new ArrayList<>();
            File destRoot = new File(destDir);
            while ((tarNextEntry = tis.getNextEntry()) != null) {
                String outPutFileName = destDir + File.separator + tarNextEntry.getName();
                File outPutFile = new File(outPutFileName);
                if (!isInsideDir(destRoot, outPutFile)) {
                    throw new IOException("entry is outside of the target directory: " + tarNextEntry.getName());
                }
                if (tarNextEntry.isDirectory()) {
                    if (!outPutFile.isDirectory() && !outPutFile.mkdirs()) {
                        throw new IOException("failed to create directory " + outPutFile);
                    }
                    entryNames.add(tarNextEntry.getName());
                } else {
                    File parentDir = outPutFile.getParentFile();
                    if (!parentDir.isDirectory() && !parentDir.mkdirs()) {
                        throw new IOException("failed to create directory " + parentDir);
                    }
                    FileOutputStream fos = new FileOutputStream(outPutFile);
                    try {
                        StreamUtils.copy(tis, fos);
                    } finally {
                        fos.close();
                    }
                    entryNames.add(tarNextEntry.getName());
                }
            }
            return entryNames;
        } finally {
            tis.close();
        }
    }

    /**
     * Compares canonical paths, so .. segments and links are resolved first. The trailing
     * separator keeps a sibling such as /data/out2 from matching /data/out, while /data/out itself
     * and /data/out/a both count as inside.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        return filePath.equals(dirPath) || filePath.startsWith(prefix);
    }

    /**
     * Returns the first entry in list order whose name ends with the suffix, or an empty string
     * when none does.
     */
    public final String findEntry(String entrySuffix) {
        for (String entryName : entryNames) {
            if (entryName.endsWith(entrySuffix)) {
                return entryName;
            }
        }
        return "";
    }

    public void load(Emitter<? super PlayInfo> emitter) {
        boolean isSignalDirExist;
        // The existing folder is reused only when outDir is non-empty and its sessionId subfolder
        // is non-empty too; otherwise the archive is extracted again.
        if (!outDir.exists() || outDir.listFiles().length <= 0) {
            isSignalDirExist = false;
        } else {
            File videoDir = new File(outDir, sessionId + "");
            if (!videoDir.exists() || videoDir.listFiles().length <= 0)
                isSignalDirExist = false;
            else
                isSignalDirExist = true;
        }

        if (isSignalDirExist) {
            // In the reuse case outDir moves into the session subfolder and the entries are only
            // its top-level names, so every later File(outDir, name) resolves inside that folder.
            outDir = new File(outDir, String.valueOf(sessionId));
            String[] filesInMSignalDir = outDir.list();
            entryNames = new ArrayList<>(Arrays.asList(filesInMSignalDir));
            LogReporter.getInstance().debug("isSignalDirExist true。 mOutDir.size=" + outDir.list().length);
        } else {
            try {
                entryNames = unzip(signalFile, outDir.getAbsolutePath());
            } catch (IOException e) {
                LogReporter.getInstance().error("unTar error:" + e.getMessage());
                e.printStackTrace();
                // A failed extraction leaves entryNames null; the chat list is then skipped and
                // the error below is emitted.
                entryNames = null;
            }
        }

        // Records the size of the data folder on the record, when one was passed.
        if (null != signalInfo && outDir.isDirectory())
            signalInfo.fileSize = FileUtils.getDirectorySize(outDir);

        PlayInfo videoInfo = new PlayInfo();
        videoInfo.playFiles = new PlayFiles();
        videoInfo.playFiles.expression = new PlayFile();
        videoInfo.playFiles.expressionDir = new PlayFile();
        File[] chatFiles = entryNames == null ? new File[0] : getChatFiles();
        if (chatFiles.length > 0) {
            videoInfo.playFiles.chats = new PlayFile[chatFiles.length];
            for (int i = 0; i < videoInfo.playFiles.chats.length; i++) {
                videoInfo.playFiles.chats[i] = new PlayFile();
                videoInfo.playFiles.chats[i].file = chatFiles[i];
                videoInfo.playFiles.chats[i].name = "chat_" + i + ".json";
            }
        }


        videoInfo.emoticons = new HashMap<>();

        // A failed extraction and an empty archive both end here with code 1, and nothing else is
        // emitted.
        if (entryNames == null || entryNames.size() == 0) {
            LogReporter.getInstance().error("数据文件解压失败，请检查文件完整性");
            emitter.onError(new LPError(1, "数据文件解压失败，请检查文件完整性"));
            return;
        }

        String allJsonName = findEntry("all.json");
        if (!TextUtils.isEmpty(allJsonName)) {
            videoInfo.playFiles.all = new PlayFile();
            videoInfo.playFiles.all.file = new File(outDir, allJsonName);
        }

        String commandJsonName = findEntry("command.json");
        if (!TextUtils.isEmpty(commandJsonName)) {
            videoInfo.playFiles.command = new PlayFile();
            videoInfo.playFiles.command.file = new File(outDir, commandJsonName);
        }

        String expressionJsonName = findEntry("expression.json");
        if(TextUtils.isEmpty(expressionJsonName)) {
            videoInfo.playFiles.expression.file = null;
        } else {
            videoInfo.playFiles.expression.file = new File(outDir, expressionJsonName);
        }

        // The separator is appended only for extracted entries, where a directory entry named
        // expression/ is expected. A reused folder lists the bare name expression instead.
        String expressionDirName = findEntry("expression" + (isSignalDirExist ? "" : File.separator));
        if (TextUtils.isEmpty(expressionDirName)) {
            videoInfo.playFiles.expressionDir.file = null;
        } else {
            videoInfo.playFiles.expressionDir.file = new File(outDir, expressionDirName);
        }

        for (String fileName : entryNames) {
            // Images whose path does not contain expression become emoticons keyed by bare file
            // name. Two images with the same name in different folders therefore keep only the
            // later path.
            if ((fileName.endsWith(".png") || fileName.endsWith(".jpg")) && !fileName.contains("expression")) {
                File emoticonFile = new File(outDir, fileName);
                videoInfo.emoticons.put(emoticonFile.getName(), emoticonFile.getAbsolutePath());
            }
        }
        // Emits without onComplete; all and command stay null when their entries are absent.
        emitter.onNext(videoInfo);
    }

    /**
     * Builds one File for every index from 0 up to the highest chat_N.json index found, all in the
     * folder of the first chat entry seen, whether or not each file exists. E.g. entries
     * 5/chat_0.json and 5/chat_2.json give maxIndex 2 and three files, outDir/5/chat_0.json
     * through chat_2.json. With no chat entries maxIndex stays -1 and the array is empty.
     */
    public final File[] getChatFiles() {
        int maxIndex = -1;
        String firstChatFileName = "";
        for (String fileName : entryNames) {
            if (fileName.endsWith(".json")) {
                String[] items = fileName.split(File.separator);
                if (items.length > 0 && items[items.length - 1].startsWith("chat_")) {
                    // The text between chat_ and .json must be an integer, or parseInt throws
                    // NumberFormatException.
                    int index = Integer.parseInt(items[items.length - 1].substring(5).split(".json")[0]);
                    if (TextUtils.isEmpty(firstChatFileName)) {
                        firstChatFileName = fileName;
                    }
                    maxIndex = Math.max(maxIndex, index);
                }
            }
        }
        String[] dirStrs0 = firstChatFileName.split(File.separator);
        StringBuilder dirStr = new StringBuilder();
        // Each path part except the last is prefixed with the separator, and one final separator
        // closes the path; e.g. 5/chat_0.json gives /5/, which File(outDir, child) then places
        // under outDir.
        for (int i = 0; i < dirStrs0.length - 1; i++) {
            dirStr.append(File.separator);
            dirStr.append(dirStrs0[i]);
        }
        dirStr.append(File.separator);
        File[] chatFiles = new File[maxIndex + 1];
        for (int i = 0; i < chatFiles.length; i++) {
            chatFiles[i] = new File(outDir, dirStr.toString() + "chat_" + i + ".json");
        }
        return chatFiles;
    }
}
