/*
 * Keeps a live room's like count, gift tallies, gift-sender feed and product-shelf goods list in
 * step with the room server and RTC broadcasts, and sends like, gift and shelf requests back. The
 * constructor runs start, which creates the two subjects, loads goods page 0 and routes every
 * server stream into a private handler that writes one of the ObservableValue fields; the observe
 * methods expose those fields as streams. Goods pages flow from loadNextPage into
 * onUserPageLoaded, which merges them into userMap by goods id. Shelf-change broadcasts set each
 * goods item's selected flag and park ids not yet loaded in pendingUserIds until their page
 * arrives.
 */
package app.classroom;

import android.text.TextUtils;

import app.room.RoomSession;

import app.util.GsonUtils;
import app.util.LivePlayerLog;
import app.util.ObservableValue;

import app.contract.TaskControl;

import app.classroom.model.GiftInfo;
import app.classroom.model.GoodsModel;
import app.classroom.model.KeyValuePair;

import app.model2.GiftListResult;
import app.model2.GiftResult;
import app.model2.PageListResult;
import app.model2.SendListResult;
import app.model2.ShelfActionMessage;
import app.model2.TotalCountResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import io.reactivex.Observable;

import io.reactivex.disposables.Disposable;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

/**
 * 点赞、礼物、商品货架逻辑
 */
public class LiveInteractPresenter extends BasePresenter implements TaskControl {
    private static final String TAG = "pb";
    /**
     * Property name under which buildRequest and requestTeacherGifts store the request type
     * string.
     */
    public final static String MESSAGE_TYPE_KEY = "message_type";
    private final static String likeCountRequestType = "live_like_count_req";
    private final static String likeRequestType = "live_like_req";
    private final static String giftRequestType = "live_gift_req";
    private final static String teacherGiftRequestType = "live_gift_teacher_req";
    /**
     * Broadcast key used both when sending a shelf change in setTaskDone and when filtering and
     * requesting cached broadcasts in start.
     */
    private final static String productShelfChangeType = "bjy_product_shelf_change";
    /**
     * Number of goods requested per page by loadNextPage.
     */
    private final static int PAGE_SIZE = 20;

    // 点赞数据
    private final ObservableValue<Integer> likeCount = new ObservableValue<>(0);

    //礼物数据
    private final ObservableValue<Map<Integer, GiftInfo>> giftMap = new ObservableValue<>(new HashMap<>());

    /**
     * Carries batches of gift records from handleParticipantList and onGiftChange; as a
     * PublishSubject it gives late subscribers nothing already sent. It is null until start runs
     * and is completed in release.
     */
    private PublishSubject<List<GiftInfo>> userList;

    /**
     * Goods keyed by goods id in arrival order; a GoodsModel's selected flag marks it as currently
     * on the shelf.
     */
    private final ObservableValue<Map<String, GoodsModel>> userMap = new ObservableValue<>(new LinkedHashMap<>());
    /**
     * For teachers and assistants this holds the server's goods total; for other users it holds
     * the number of ids in the last shelf change.
     */
    private final ObservableValue<Integer> totalCount = new ObservableValue<>(0);
    /**
     * Zero-based page that the next loadNextPage call requests; it is reset to 0 before a full
     * reload and advanced after each accepted page.
     */
    private int pageIndex = 0;
    /**
     * True while fewer goods are loaded than the server total; resetTasks pages only while it is
     * set.
     */
    private boolean hasMore = false;
    /**
     * Holds the forced flag of the latest shelf change, so a new observeTaskEnabled subscriber
     * gets the current value at once.
     */
    private BehaviorSubject<Boolean> muteState;
    private Disposable pageSubscription;
    /**
     * Shelf ids that were not in userMap when a shelf change arrived; onUserPageLoaded selects
     * them and removes them as their pages load.
     */
    private final List<String> pendingUserIds = new ArrayList<>();

    /**
     * Calling start here means the subjects exist and the first requests are already under way
     * when construction returns.
     */
    public LiveInteractPresenter(RoomSession repository) {
        super(repository);
        start();
    }

    /**
     * Used as a stream filter so handleParticipantList never copies a null send list.
     */
    private static boolean hasList(SendListResult result) throws Exception {
        return result.getSendList() != null;
    }

    private static boolean isProductShelfChange(KeyValuePair pair) throws Exception {
        return productShelfChangeType.equals(pair.key);
    }

    /**
     * Base request carrying the type and the current user as JSON; the like, like-count and gift
     * requests each add their own fields to it.
     */
    private JsonObject buildRequest(String type) {
        JsonObject data = new JsonObject();
        data.addProperty(LiveInteractPresenter.MESSAGE_TYPE_KEY, type);
        data.add("user", GsonUtils.toJsonObject(getRoomSession().getCurrentUser()));
        return data;
    }

    /**
     * A broadcast value may be either a JSON string primitive whose text is the message or a JSON
     * object; both forms become a ShelfActionMessage.
     */
    private static ShelfActionMessage parseShelfChange(KeyValuePair pair) throws Exception {
        if (pair.value instanceof JsonPrimitive) {
            JsonPrimitive token = (JsonPrimitive) pair.value;
            return GsonUtils.fromJson(token.getAsString(), ShelfActionMessage.class);
        } else {
            return GsonUtils.fromJsonElement(GsonUtils.toJsonObject(pair.value), ShelfActionMessage.class);
        }
    }

    /**
     * Overlays the teacher's gift list on a copy of the map by gift id, so a repeated id replaces
     * the stored entry instead of adding counts. A null list still republishes an unchanged copy.
     */
    private void mergeGiftList(GiftListResult result) throws Exception {
        Map<Integer, GiftInfo> map = new HashMap<>(giftMap.getValue());
        if (result.getGiftList() != null) {
            for (int i = 0; i < result.getGiftList().size(); i++) {
                GiftInfo info = result.getGiftList().get(i);
                map.put(info.getGiftId(), info);
            }
        }
        giftMap.setValue(map);
    }

    /**
     * Sends only records from other users. When every record is the current user's, or the list is
     * empty, nothing is emitted.
     */
    private void handleParticipantList(SendListResult result) throws Exception {
        List<GiftInfo> sendList = new ArrayList<>();
        List<GiftInfo> source = new ArrayList<>(result.getSendList());
        for (GiftInfo item : source) {
            // 过滤掉自己送出的礼物
            if (!getRoomSession().getCurrentUser().userId.equals(item.getUserId())) {
                sendList.add(item);
            }
        }
        if (sendList.size() > 0) {
            userList.onNext(sendList);
        }
    }

    /**
     * Only result code 0 is applied. A known gift id gets the incoming count added (stored 3 plus
     * incoming 2 gives 5); a new id is stored as received. One record built from the whole result
     * is then pushed to userList.
     */
    private void onGiftChange(GiftResult result) throws Exception {
        if (result.getResult() == 0) {
            Map<Integer, GiftInfo> map = giftMap.getValue();

            final GiftInfo giftModel = result.getGift();
            if (giftModel == null) {
                LivePlayerLog.logMessageWithTag(TAG, "getObservableOfLiveGiftChange, giftModel == null");
                return;
            }

            GiftInfo localModel = map.get(giftModel.getGiftId());
            if (localModel == null) {
                map.put(giftModel.getGiftId(), giftModel);
            } else {
                int count = localModel.getCount();
                count += giftModel.getCount();
                localModel.setCount(count);
            }
            giftMap.setValue(map);

            List<GiftInfo> list = new ArrayList<>();
            list.add(new GiftInfo(result));
            userList.onNext(list);
        } else {
            LivePlayerLog.logMessageWithTag(TAG, "getObservableOfLiveGiftChange 礼物无效，result = " + result.getResult());
        }
    }

    private void onLikeCountUpdate(TotalCountResult countResult) throws Exception {
        likeCount.setValue(countResult.getTotalCount());
    }

    /**
     * Page 0 starts a fresh map, so goods no longer on the server drop out. Later pages add to the
     * current map. An item that is already present keeps its selected flag.
     */
    private void onUserPageLoaded(PageListResult pageResult) throws Exception {
        List<GoodsModel> pendingList = pageResult.getList();
        Map<String, GoodsModel> map = pageIndex == 0 ? new LinkedHashMap<>() : userMap.getValue();

        if (pendingList != null) {
            for (GoodsModel user : pendingList) {
                if (user == null) {
                    continue;
                }
                GoodsModel existing = map.get(user.getGoodsId());
                if (existing != null) {
                    user.setSelected(existing.isSelected());
                }
                map.put(user.getGoodsId(), user);
            }
        }

        // Iterates over a copy because matched ids are removed from pendingUserIds inside the
        // loop.
        for (String id : new ArrayList<>(pendingUserIds)) {
            GoodsModel target = map.get(id);
            if (target != null) {
                target.setSelected(true);
                pendingUserIds.remove(id);
            }
        }

        // 未取满总数但本页为空时从第一页重新拉取
        final boolean reachedEnd = map.size() < pageResult.getTotal() &&
                (pendingList == null || pendingList.size() == 0);
        // Example: the total is 45, 40 items are loaded and the page comes back empty. pageIndex
        // returns to 0 and the whole list is fetched again, and the partial map is not published.
        if (reachedEnd) {
            pageIndex = 0;
            loadNextPage();
        } else {
            userMap.setValue(map);
            // Only staff take the server total here; for other users onShelfChange sets the count.
            if (pageResult.getTotal() != totalCount.getValue() && getRoomSession().isTeacherOrAssistant()) {
                totalCount.setValue(pageResult.getTotal());
            }
            // Example: 20 loaded out of a total of 45 gives hasMore true, and pageIndex moves from
            // 0 to 1.
            hasMore = map.size() < pageResult.getTotal();
            pageIndex++;
        }

        // After an accepted page its subscription is disposed. On the reload path loadNextPage has
        // already replaced pageSubscription with the new request's subscription.
        if (!reachedEnd && pageSubscription != null) {
            pageSubscription.dispose();
        }
    }

    /**
     * The forced flag goes out even when the message has no ids. With ids, every flag is cleared
     * and the shelf is rebuilt. For example, ids {a, b} with only a loaded selects a and parks b
     * in pendingUserIds.
     */
    private void onShelfChange(ShelfActionMessage message) throws Exception {
        if (muteState != null) {
            muteState.onNext(message.forced);
        }

        Map<String, GoodsModel> users = userMap.getValue();
        final String[] ids = message.getShelfIds();
        if (ids == null) {
            return;
        }
        pendingUserIds.clear();
        for (Map.Entry<String, GoodsModel> entry : users.entrySet()) {
            entry.getValue().setSelected(false);
        }
        for (String id : ids) {
            GoodsModel target = users.get(id);
            if (target != null) {
                target.setSelected(true);
            } else {
                pendingUserIds.add(id);
            }
        }
        // For non-staff users the count includes ids that are still pending.
        if (!getRoomSession().isTeacherOrAssistant()) {
            totalCount.setValue(ids.length);
        }
        userMap.setValue(users);
    }

    /**
     * Disposes any request still running, so only one page response at a time can change
     * pageIndex. It then asks for page pageIndex of PAGE_SIZE goods in the current room.
     */
    private void loadNextPage() {
        if (pageSubscription != null) {
            pageSubscription.dispose();
            pageSubscription = null;
        }

        pageSubscription = getRoomSession().getStreamClient().getRoomGoodsList(String.valueOf(getRoomSession().getCurrentRoom().roomId), pageIndex, PAGE_SIZE)
                .subscribe(result -> LiveInteractPresenter.this.onUserPageLoaded(result));
        disposables.add(pageSubscription);
    }

    /**
     * Unlike buildRequest, this sends no user data. The subscription to
     * getObservableOfLiveGiftTeacherMsg in start feeds mergeGiftList.
     */
    private void requestTeacherGifts() {
        JsonObject data = new JsonObject();
        data.addProperty(LiveInteractPresenter.MESSAGE_TYPE_KEY, teacherGiftRequestType);
        getRoomSession().getRoomServer().sendJson(data);
    }

    /**
     * Staff get every loaded item; other users get only selected items, in userMap order.
     */
    private List<GoodsModel> filterUsers(Map<String, GoodsModel> source) {
        source = new LinkedHashMap<>(source);
        List<GoodsModel> list = new ArrayList<>();
        if (getRoomSession().isTeacherOrAssistant()) {
            list.addAll(source.values());
        } else
            for (Map.Entry<String, GoodsModel> entry : source.entrySet()) {
                GoodsModel item = entry.getValue();
                // 只保留已选中的
                if (item.isSelected()) {
                    list.add(item);
                }
            }
        return list;
    }

    /**
     * Reconnect handler that reloads from page 0 whatever the reset value is.
     */
    private void restartPaging(Boolean reset) throws Exception {
        pageIndex = 0;
        loadNextPage();
    }

    /**
     * Rejects a string primitive with empty text, or an object whose serialized text is empty.
     */
    private static boolean isValidShelfChange(KeyValuePair pair) throws Exception {
        if (pair.value instanceof JsonPrimitive) {
            return !TextUtils.isEmpty(((JsonPrimitive) pair.value).getAsString());
        } else {
            return !TextUtils.isEmpty(GsonUtils.toJsonObject(pair.value).toString());
        }
    }

    @Override
    public Observable<Integer> observeTaskCount() {
        return totalCount.asObservable().toObservable();
    }

    @Override
    public Observable<List<GoodsModel>> observeTaskList() {
        return userMap.asObservable().toObservable()
                .map((Map<String, GoodsModel> taskModelMap) -> filterUsers(taskModelMap));
    }

    @Override
    public void setTaskCount(int count) {
        // Zero or negative like counts are not sent.
        if (count <= 0) {
            return;
        }
        final JsonObject data = buildRequest(likeRequestType);
        data.addProperty("like_count", count);
        getRoomSession().getRoomServer().sendJson(data);
    }

    @Override
    public void setTaskDone(String id, boolean done) {
        // Only staff may change the shelf. The new full shelf is the current selection plus or
        // minus id. For example, selection {a, b} with id c and done true gives {a, b, c};
        // selection {a, b} with id a and done false gives {b}. Local flags are not changed here;
        // only onShelfChange sets them.
        if (!getRoomSession().isTeacherOrAssistant()) {
            return;
        }

        Map<String, GoodsModel> users = new HashMap<>(userMap.getValue());
        List<String> shelfIds = new ArrayList<>();

        for (Map.Entry<String, GoodsModel> entry : users.entrySet()) {
            if (done) {
                if (entry.getValue().isSelected() || id.equals(entry.getKey())) {
                    shelfIds.add(entry.getKey());
                }
            } else {
                if (entry.getValue().isSelected() && !id.equals(entry.getKey())) {
                    shelfIds.add(entry.getKey());
                }
            }
        }
        String[] arrayShelfIds = shelfIds.toArray(new String[shelfIds.size()]);
        getRoomSession().getRtcManager().sendCustomBroadcast(productShelfChangeType, new ShelfActionMessage(arrayShelfIds, done ? 1 : 0, id), true);
    }

    @Override
    public Observable<Integer> observeTaskIndex() {
        // Exposes the like count.
        return likeCount.asObservable().toObservable();
    }

    @Override
    public Map<Integer, GiftInfo> getTaskMap() {
        // Returns a copy, so callers cannot change giftMap's contents.
        return new HashMap<>(giftMap.getValue());
    }

    @Override
    public void clearTasks() {
        // Asks the room server for the current like count.
        JsonObject data = buildRequest(likeCountRequestType);
        getRoomSession().getRoomServer().sendJson(data);
    }

    @Override
    public void release() {
        // Completing the subjects ends the streams returned by observeTaskItems and
        // observeTaskEnabled.
        super.release();
        userList.onComplete();
        muteState.onComplete();
        pendingUserIds.clear();
    }

    @Override
    public void refreshTasks() {
        // Reloads the goods list from the first page.
        pageIndex = 0;
        loadNextPage();
    }

    @Override
    public int getTaskIndex() {
        return likeCount.getValue();
    }

    @Override
    public int getTaskTotal() {
        return getRoomSession().getCurrentRoom().taskTotal;
    }

    @Override
    public Observable<Boolean> observeTaskEnabled() {
        // Returns the subject itself, so a call made before start returns null.
        return muteState;
    }

    @Override
    public Observable<List<GiftInfo>> observeTaskItems() {
        return userList;
    }

    @Override
    public Observable<Map<Integer, GiftInfo>> observeTaskMap() {
        return giftMap.asObservable().toObservable();
    }

    @Override
    public void addTaskItem(GiftInfo model) {
        // A null gift or one with a count of zero or less is not sent.
        if (model == null || model.getCount() <= 0) {
            return;
        }
        final JsonObject data = buildRequest(giftRequestType);
        data.add("gift", GsonUtils.toJsonObject(model));
        getRoomSession().getRoomServer().sendJson(data);
    }

    @Override
    public void start() {
        // New subjects are created on every call; streams taken from earlier subjects get no
        // further values.
        userList = PublishSubject.create();
        muteState = BehaviorSubject.create();

        pageIndex = 0;
        loadNextPage();
        disposables.add(getRoomSession().getRoomServer().getObservableOfLiveLike()
                .subscribe(countResult -> LiveInteractPresenter.this.onLikeCountUpdate(countResult)));
        disposables.add(getRoomSession().getRoomServer().getObservableOfLiveGiftRes()
                .subscribe(result -> LiveInteractPresenter.this.onGiftChange(result)));
        disposables.add(getRoomSession().getRoomServer().getObservableOfLiveGiftBroadcast()
                .filter(result -> hasList(result))
                .subscribe(result -> LiveInteractPresenter.this.handleParticipantList(result)));
        disposables.add(getRoomSession().getRoomServer().getObservableOfLiveGiftTeacherMsg()
                .subscribe(result -> LiveInteractPresenter.this.mergeGiftList(result)));
        // This is sent after the teacher-gift subscription is in place, so the reply reaches
        // mergeGiftList.
        requestTeacherGifts();

        // Live and cached broadcasts are merged. The cache request is sent after this
        // subscription, so the shelf state cached before joining is also applied.
        disposables.add(getRoomSession().getRtcManager().getCustomBroadcastReceiveSubject()
                .mergeWith(getRoomSession().getRtcManager().getCustomBroadcastCacheSubject())
                .filter(pair -> isProductShelfChange(pair))
                .filter(pair -> isValidShelfChange(pair))
                .map(pair -> parseShelfChange(pair))
                .subscribe(message -> LiveInteractPresenter.this.onShelfChange(message)));
        getRoomSession().getRtcManager().requestCustomBroadcastCache(productShelfChangeType);
        // Each reconnect reloads the goods list from page 0.
        disposables.add(getRoomSession().getRtcManager().getObservableOfReconnect()
                .subscribe(reset -> LiveInteractPresenter.this.restartPaging(reset)));
    }

    @Override
    public List<GoodsModel> getTaskList() {
        return filterUsers(userMap.getValue());
    }

    @Override
    public void resetTasks() {
        // Does nothing once all goods are loaded; otherwise loads the page at pageIndex.
        if (!hasMore) {
            return;
        }
        loadNextPage();
    }

    @Override
    public int getTaskProgress() {
        // Returns the same value that observeTaskCount streams.
        return totalCount.getValue();
    }

}
