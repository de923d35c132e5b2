/*
 * Parses one JSON array file of timestamped messages into a set of typed caches and answers
 * queries against them. open reads every element through parseLine, which offers it to each cache
 * in stores in turn until one accepts it. It then calls seedPlaceholder on every cache and marks
 * the file open; close clears the caches and marks it closed. Query methods call checkOpen first,
 * but that only logs, so calling them before open returns whatever the caches hold. The user cache
 * takes part only if AppConfig.userSignalsEnabled is set when open runs.
 */
package app.signal;

import android.util.Log;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonReader;

import logging.LogReporter;

import signal.ChatSignalCache;
import signal.DocSignalSelector;
import signal.MediaSignalCache;
import signal.NoticeSignalCache;
import signal.PlayMediaSignalCache;
import signal.PresenterSignalCache;
import signal.QuizSignalCache;
import signal.ShapeSignalCache;
import signal.Signal;
import signal.UserSignalCache;

import signal.SignalCache;

import player.log.PlayerLog;

import app.config.AppConfig;
import com.google.gson.internal.bind.TypeAdapters;

public class SignalFile {

    public UserSignalCache userSignals = new UserSignalCache();
    public DocSignalSelector docSignals = new DocSignalSelector();
    public ShapeSignalCache shapeSignals = new ShapeSignalCache();
    public NoticeSignalCache noticeSignals = new NoticeSignalCache();
    public PresenterSignalCache presenterSignals = new PresenterSignalCache();
    public MediaSignalCache mediaSignals = new MediaSignalCache();
    public PlayMediaSignalCache playMediaSignals = new PlayMediaSignalCache();
    public QuizSignalCache quizSignals = new QuizSignalCache();
    public ChatSignalCache commonStore = new ChatSignalCache();
    /**
     * Order decides ownership: parseLine stops at the first cache whose accept returns true, so an
     * earlier cache here shadows later ones for a message type. The ArrayList wrapper lets open
     * append userSignals.
     */
    public List<SignalCache> stores = new ArrayList<SignalCache>(Arrays.asList(docSignals, shapeSignals, noticeSignals,
            presenterSignals, mediaSignals, playMediaSignals, quizSignals, commonStore));
    /**
     * Only these six caches feed getFilteredMessages; docSignals, shapeSignals and userSignals are
     * left out.
     */
    public SignalCache[] storeArray = new SignalCache[]{noticeSignals,presenterSignals, mediaSignals, playMediaSignals, quizSignals, commonStore};
    public File file;
    public boolean open;
    public boolean hasMsOffset = false;

    public SignalFile(File file) {
        this.file = file;
    }

    public List<? extends Signal> getMessagesBefore(int pos) {
        // With user signals disabled, this returns an empty list without checking whether the file
        // is open.
        if(!AppConfig.userSignalsEnabled){
            return new ArrayList<Signal>();
        }
        checkOpen();
        // Returns a new LinkedList, so callers can add or remove items without changing the
        // cache's own collection.
        return new LinkedList<Signal>(userSignals.getUserSignalsInRange(pos));
    }

    public List<? extends Signal> getMessages(int m, int n) {
        if(!AppConfig.userSignalsEnabled){
            return new ArrayList<Signal>();
        }
        checkOpen();
        return new LinkedList<Signal>(userSignals.range(m, n));
    }

    /**
     * Results are appended cache by cache in storeArray order, not merged by timestamp. Only
     * quizSignals receives the filtered flag, and null results are skipped.
     */
    public List<? extends Signal> getFilteredMessages(int m, int n, boolean filtered) {
        checkOpen();
        List<Signal> all = new LinkedList<Signal>();
        List<? extends Signal> array;
        for (SignalCache store : storeArray) {
            if(store == quizSignals){
                array = quizSignals.getSignalRange(m, n, filtered);
                if(array != null){
                    all.addAll(array);
                }
            } else{
                array = store.range(m, n);
                if(array != null){
                    all.addAll(array);
                }
            }

        }
        return all;
    }

    public List<? extends Signal> queryByType(String type, int start, int end, int zIndex) {
        checkOpen();
        return new LinkedList<Signal>(shapeSignals.filterShapes(type, start, end, zIndex));
    }

    public final void checkOpen() {
        // Only logs the problem together with the current stack trace. It does not throw, so
        // callers go on to read the caches.
        if (!open) {
            LogReporter.getInstance().error("信令文件还未打开 \n" + Log.getStackTraceString(new Throwable()));
            Log.e("SignalFile", "信令文件还未打开");
        }
    }

    public final void parseLine(JsonReader reader) throws IOException {
        JsonElement value = TypeAdapters.JSON_ELEMENT.read(reader);
        if (!(value instanceof JsonObject)) {
            return;
        }
        JsonObject object = (JsonObject) value;
        if (!object.has("message_type")) {
            return;
        }
        String type = object.get("message_type").getAsString();
        int offset;
        // "wb" messages are handed on without an offset
        if(type.equals("wb")){
            offset = -1;
        } else{
            if (!object.has("offset_timestamp")) {
                return;
            }
            offset = object.get("offset_timestamp").getAsInt();
        }

        // The flag is set by the first object that has offset_timestamp_ms, "wb" messages
        // included. It stays set for the life of this object, because close does not reset it.
        if(!hasMsOffset && object.has("offset_timestamp_ms")){
            hasMsOffset = true;
        }
        for (SignalCache store : stores) {
            if (store.accept(type, offset, object)) {
                break;
            }
        }
    }

    public Signal getMessage(int pos) {
        checkOpen();
        return docSignals.getPageChangeSignal(pos);
    }

    public List<? extends Signal> queryByTypeRange(String type, int start, int end, int zIndex) {
        checkOpen();
        return new LinkedList<Signal>(shapeSignals.getShapesSinceLastDelete(type, start, end, zIndex));
    }

    public void close() {
        open = false;
        PlayerLog.debug("close isOpen=false");
        for (SignalCache store : stores) {
            store.clear();
        }
    }

    public List<? extends Signal> getAllMessages() {
        checkOpen();
        return new ArrayList<Signal>(docSignals.getDocSignals());
    }

    public List<? extends Signal> getFilteredList() {
        checkOpen();
        return noticeSignals.getLatestNotice();
    }

    public boolean isOpen() {
        return open;
    }

    public boolean hasMsTimestamps(){
        return hasMsOffset;
    }

    /**
     * 指定的信令文件，开始读取
     * @throws IOException
     */
    public void open() throws IOException {
        if (isOpen()) {
            throw new IllegalStateException("已经打开了信令文件，需要再次打开请先关闭文件!");
        }
        // The contains check keeps userSignals from being added twice when the file is reopened
        // after close.
        if(AppConfig.userSignalsEnabled && !stores.contains(userSignals)){
            stores.add(userSignals);
        }
        JsonReader reader = new Gson().newJsonReader(new FileReader(file));
        try {
            reader.beginArray();
            while (reader.hasNext()) {
                parseLine(reader);
            }
            reader.endArray();
        } finally {
            reader.close();
        }
        // This runs only after the whole array has parsed. If reading throws, open stays false
        // while the caches keep whatever was parsed so far.
        for (SignalCache store : stores) {
            store.seedPlaceholder();
        }
        open = true;
    }

}
