/*
 * Sorts each batch of shape commands into groups and reports every non-empty group to the
 * RewardListener in a fixed order: pending appends, additions, updates, targeted deletions, then
 * one full clear. start subscribes to the loader's shape commands on the loader's own thread and
 * to page events on the main thread. Each page event is passed to the listener's onError. release
 * disposes both subscriptions, and onReward forwards directly to the loader.
 */
package app.room2;

import app.core.RoomContext;
import app.event.RoomEvent;
import app.event.ShapeCommand;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.util2.ViewUtils;

import live.contract.RewardView;

import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class ShapePresenter extends BasePresenter implements RewardView {

    public RewardListener shapeListener;

    public Disposable shapeListSubscription;
    public Disposable shapeEventSubscription;

    /**
     * Every page event goes to onError, and the listener must be non-null once start has run.
     */
    private void handleShapeEvent(RoomEvent it) throws Exception {
        shapeListener.onError(it);
    }

    /**
     * The groups are: received for targeted deletions, sync for appends, added for new shapes, and
     * sync2 for updates. All are rebuilt for each batch, so nothing carries over between calls.
     */
    private void handleShapeList(List<ShapeCommand> list) throws Exception {
        List<ShapeCommand> received = new ArrayList<>();
        List<ShapeCommand> sync = new ArrayList<>();

        List<ShapeCommand> added = new ArrayList<>();
        List<ShapeCommand> sync2 = new ArrayList<>();

        ShapeCommand lastRemoved = null;
        for (ShapeCommand cmd : list) {
            // Switching on a null action throws NullPointerException, and actions that match no
            // case are ignored.
            switch (cmd.getAction()) {
                case "shape_add":
                    // A new shape discards any appends collected before it in this batch. For
                    // example, [append B, add C] reports only onAdded([C]).
                    sync.clear();
                    added.add(cmd);
                    break;
                case "shape_all_res":
                    if (cmd.shapes != null
                            && cmd.shapes.size() > 0) {
                        added.add(cmd);
                    }
                    if (cmd.appendShapes != null
                            && cmd.appendShapes.size() > 0) {
                        sync.add(cmd);
                    }
                    break;
                case "shape_append":
                    sync.add(cmd);
                    break;
                case "shape_update":
                    if (cmd.shapes != null
                            && cmd.shapes.size() > 0) {
                        sync2.add(cmd);
                    }
                    break;
                case "shape_del":
                    // an empty target clears every pending shape
                    if (TextUtils.isEmpty(cmd.targetId)) {
                        sync2.clear();
                        added.clear();
                        received.clear();
                        sync.clear();
                        lastRemoved = cmd;
                    } else {
                        // A targeted delete removes entries equal to itself from added and sync2,
                        // and removes pending appends whose shape equals its shape. It is then
                        // recorded for onRefreshed.
                        added.remove(cmd);
                        Iterator<ShapeCommand> iterator = sync.iterator();
                        while (iterator.hasNext()) {
                            ShapeCommand pending = iterator.next();
                            if (pending.shape != null && pending.shape.equals(cmd.shape)) {
                                iterator.remove();
                            }
                        }

                        sync2.remove(cmd);
                        received.add(cmd);
                    }

                    break;
                case "shape_laser":
                    cmd.shape.id = "laser";
                    cmd.shape.number = "laser_shape";
                    added.add(cmd);

                    break;
            }
        }

        // The order of the listener calls does not follow the order of the commands. Appends are
        // reported before additions even when they came later in the batch.
        if (!sync.isEmpty()) {
            shapeListener.onUpdated(sync);
        }

        if (!added.isEmpty()) {
            shapeListener.onAdded(added);
        }

        if (!sync2.isEmpty()) {
            shapeListener.onSynced(sync2);
        }

        if (!received.isEmpty()) {
            shapeListener.onRefreshed(received);
        }

        // Only the last full clear is kept, and it is reported last. For [del "", add C],
        // onAdded([C]) runs before onRemoved, although the clear came first.
        if (lastRemoved != null) {
            shapeListener.onRemoved(lastRemoved);
        }

    }

    public ShapePresenter(RoomContext data, RewardListener shapeListener) {
        super(data);
        this.shapeListener = shapeListener;
    }

    @Override
    public void onReward(String file, int size) {
        getContext().getLoader().sendReward(file, size);
    }

    @Override
    public void release() {
        ViewUtils.disposeQuietly(shapeListSubscription);
        ViewUtils.disposeQuietly(shapeEventSubscription);
    }

    @Override
    public void start() {
        // No observeOn is applied here, so handleShapeList and the listener calls it makes run on
        // whatever thread the loader emits on.
        shapeEventSubscription =
                getContext().getLoader().getShapeCommands().subscribe(this::handleShapeList);
        shapeListSubscription = getContext().getPresenter().getPageEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleShapeEvent);
    }
}
