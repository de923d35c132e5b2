/*
 * Runs task items one at a time along a singly linked chain that begins at an empty head item.
 * start steps to the next item and calls its execute; the item then calls complete, fail or
 * remove, which hands control back. At that point the Callback's shouldPause decides whether the
 * queue pauses or runs the next item. Items can be linked in only before start or while paused.
 * When the chain runs out, the state becomes Completed and onCompleted fires.
 */
package app.util;

import app.room.LiveError;

public class TaskQueue {
    private Callback listener;
    private State state = State.Initial;
    /**
     * The head item never counts in size; start always steps past it before running anything.
     */
    private TaskItem<Object> headItem;
    /**
     * The current item: the one running or last finished. It is headItem before start and null
     * once the chain has ended.
     */
    private TaskItem tailItem;
    /**
     * Grows with each insertTask and addTask call; only clear lowers it.
     */
    private int size = 0;

    /**
     * One step of the queue. execute must end in complete, fail or remove, or the queue stays on
     * this item.
     */
    public static abstract class TaskItem<T> {
        private LiveError error;
        private T data;
        private ItemListener listener;
        private TaskItem parent;
        private TaskItem next;
        private TaskQueue queue;

        public abstract void execute();

        public abstract String getTitle();

        public TaskItem(ItemListener listener) {
            this.listener = listener;
        }

        public LiveError getError() {
            return this.error;
        }

        public TaskItem getNext() {
            return this.next;
        }

        public TaskItem getParent() {
            return this.parent;
        }

        public TaskQueue getQueue() {
            return this.queue;
        }

        public T getData() {
            return this.data;
        }

        public void onRemoved() {
        }

        /**
         * Calls onRemoved, then moves the queue on as complete does, but leaves data and error
         * unchanged.
         */
        public final void remove() {
            onRemoved();
            TaskQueue taskQueue = this.queue;
            if (taskQueue != null) {
                TaskQueue.removeItem(taskQueue, this);
            }
        }

        /**
         * A failed item moves the queue on just like a completed one; only shouldPause, which can
         * read getError, can hold the queue there.
         */
        public final void fail(LiveError error) {
            this.error = error;
            TaskQueue taskQueue = this.queue;
            if (taskQueue != null) {
                TaskQueue.finishItem(taskQueue, TaskItem.this);
            }
        }

        /**
         * Clearing the error lets an item that failed before, and was run again by cancel, report
         * success.
         */
        public final void complete(T data) {
            this.data = data;
            this.error = null;
            TaskQueue taskQueue = this.queue;
            if (taskQueue != null) {
                TaskQueue.finishItem(taskQueue, TaskItem.this);
            }
        }

        /**
         * These static accessors let the queue rewrite an item's private links, error, data and
         * listener.
         */
        public static TaskItem getParent(TaskItem taskItem) {
            return taskItem.parent;
        }

        public static TaskItem setParent(TaskItem taskItem, TaskItem taskItem2) {
            taskItem.parent = taskItem2;
            return taskItem2;
        }

        public static TaskQueue getQueue(TaskItem taskItem) {
            return taskItem.queue;
        }

        public static TaskQueue setQueue(TaskItem taskItem, TaskQueue taskQueue) {
            taskItem.queue = taskQueue;
            return taskQueue;
        }

        public static TaskItem getNext(TaskItem taskItem) {
            return taskItem.next;
        }

        public static TaskItem setNext(TaskItem taskItem, TaskItem taskItem2) {
            taskItem.next = taskItem2;
            return taskItem2;
        }

        public static LiveError setError(TaskItem taskItem, LiveError liveError) {
            taskItem.error = liveError;
            return liveError;
        }

        public static Object setData(TaskItem taskItem, Object obj) {
            taskItem.data = obj;
            return obj;
        }

        public static ItemListener getListener(TaskItem taskItem) {
            return taskItem.listener;
        }

        public static ItemListener setListener(TaskItem taskItem, ItemListener itemListener) {
            taskItem.listener = itemListener;
            return itemListener;
        }
    }

    public static void removeItem(TaskQueue taskQueue, TaskItem taskItem) {
        taskQueue.removeTask(taskItem);
    }

    public static void finishItem(TaskQueue taskQueue, TaskItem taskItem) {
        taskQueue.removeTaskInternal(taskItem);
    }

    public interface ItemListener {
        void onItemEnd(TaskItem taskItem);

        void onItemStart(TaskItem taskItem);
    }

    /**
     * Initial and Paused are the only states that accept new items; Completed makes start do
     * nothing until reset or clear.
     */
    public enum State {
        Initial,
        Started,
        Paused,
        Completed
    }

    public interface Callback {
        void onCompleted(TaskQueue taskQueue);

        void onStarted(TaskQueue taskQueue);

        /**
         * Asked after each item ends, with that item; returning true leaves the queue Paused on
         * it.
         */
        boolean shouldPause(TaskQueue taskQueue, TaskItem taskItem);
    }

    public TaskQueue(Callback listener) {
        this.listener = listener;
        TaskItem<Object> headItem = new TaskItem<Object>(null) {
            @Override
            public String getTitle() {
                return "Header of taskQueue";
            }

            @Override
            public void execute() {
            }
        };
        this.headItem = headItem;
        this.tailItem = headItem;
    }

    /**
     * A null item means the chain has ended. An exception from execute is only logged, and the
     * item stays current until it completes, fails or is removed.
     */
    private void runItem(TaskItem item) {
        if (item == null) {
            this.state = State.Completed;
            Callback callback = this.listener;
            if (callback != null) {
                callback.onCompleted(this);
                return;
            }
            return;
        }
        if (TaskItem.getListener(item) != null) {
            TaskItem.getListener(item).onItemStart(item);
        }
        try {
            item.execute();
        } catch (Exception e) {
            LivePlayerLog.logException(e);
        }
    }

    // Only the current item may finish; the queue then moves on unless the callback asks to pause.
    private void removeTaskInternal(TaskItem taskItem) {
        // A late complete from an item that is no longer current is ignored, so completing an item
        // twice cannot skip the next one.
        if (tailItem != taskItem) {
            return;
        }
        if (TaskItem.getListener(taskItem) != null) {
            TaskItem.getListener(taskItem).onItemEnd(taskItem);
        }
        Callback callback = this.listener;
        // With no callback the queue never pauses.
        if (callback != null ? !callback.shouldPause(this, taskItem) : true) {
            this.tailItem = TaskItem.getNext(this.tailItem);
            runItem(this.tailItem);
        } else {
            // tailItem stays on the finished item, so resume's start goes on with the item after
            // it.
            this.state = State.Paused;
        }
    }

    private void removeTask(TaskItem taskItem) {
        removeTaskInternal(taskItem);
    }

    /**
     * Links the item right after the current one. Before start, the current item then moves to the
     * new item, so inserting A then B gives head, A, B. While paused on X, the current item stays
     * put, so inserting A then B gives X, B, A, and the latest insert runs first.
     */
    public <T> void insertTask(TaskItem<T> taskItem) {
        State state = this.state;
        if (state != State.Initial && state != State.Paused) {
            throw new IllegalStateException("Cannot add task item while state is not initial");
        }
        if (TaskItem.getQueue(taskItem) != null && TaskItem.getQueue(taskItem) != this) {
            throw new IllegalArgumentException("item has parent.");
        }
        TaskItem next = TaskItem.getNext(this.tailItem);
        TaskItem.setNext(this.tailItem, taskItem);
        TaskItem.setParent(taskItem, this.tailItem);
        TaskItem.setNext(taskItem, next);
        if (next != null) {
            TaskItem.setParent(next, taskItem);
        }
        TaskItem.setQueue(taskItem, this);
        if (state == State.Initial) {
            this.tailItem = taskItem;
        }
        this.size++;
    }

    /**
     * Walks from the current item to the end of the chain and appends there, so added items run in
     * the order added, after everything already linked; the current item does not move.
     */
    public <T> void addTask(TaskItem<T> taskItem) {
        State state = this.state;
        if (state != State.Initial && state != State.Paused) {
            throw new IllegalStateException("Cannot add task item while state is not initial");
        }
        if (TaskItem.getQueue(taskItem) != null && TaskItem.getQueue(taskItem) != this) {
            throw new IllegalArgumentException("item has parent.");
        }
        TaskItem next = this.tailItem;
        while (TaskItem.getNext(next) != null) {
            next = TaskItem.getNext(next);
        }
        TaskItem.setNext(next, taskItem);
        TaskItem.setParent(taskItem, next);
        TaskItem.setQueue(taskItem, this);
        this.size++;
    }

    /**
     * Follows parent links back to the head, whose parent is null, so the first real item gives 1.
     */
    public int countAncestors(TaskItem taskItem) {
        int i = 0;
        while (TaskItem.getParent(taskItem) != null) {
            taskItem = TaskItem.getParent(taskItem);
            i++;
        }
        return i;
    }

    public TaskItem getCurrentItem() {
        return this.tailItem;
    }

    public State getState() {
        return this.state;
    }

    public int getSize() {
        return this.size;
    }

    public void pause() {
        // A null tailItem means the chain has ended, so the state stays Completed.
        if (this.tailItem == null) {
            return;
        }
        this.state = State.Paused;
    }

    /**
     * Goes back to the head and starts again, so every item still linked runs anew from the first,
     * and onStarted fires again.
     */
    public void reset() {
        this.tailItem = this.headItem;
        this.state = State.Initial;
        start();
    }

    public void resume() {
        start();
    }

    /**
     * Clears the current item's error and runs it again without changing the state; after the
     * chain has ended tailItem is null, so this only fires onCompleted again.
     */
    public void cancel() {
        TaskItem.setError(this.tailItem, null);
        runItem(this.tailItem);
    }

    /**
     * Does nothing while Started or Completed. From Initial it fires onStarted and begins at the
     * head; from Paused it goes on from the current item. Either way it runs the item after
     * tailItem, so an empty queue completes at once.
     */
    public void start() {
        State state = this.state;
        State started = State.Started;
        if (state == started) {
            return;
        }
        if (state == State.Completed) {
            return;
        }
        if (state == State.Initial) {
            this.tailItem = this.headItem;
            Callback callback = this.listener;
            if (callback != null) {
                callback.onStarted(this);
            }
        }
        this.state = started;
        this.tailItem = TaskItem.getNext(this.tailItem);
        runItem(this.tailItem);
    }

    /**
     * Each item's queue is set to null before remove, so remove only calls onRemoved and the queue
     * does not move on. A running item's later complete finds no queue and does nothing. The queue
     * ends at Initial with size 0.
     */
    public void clear() {
        this.tailItem = TaskItem.getNext(this.headItem);
        while (true) {
            TaskItem taskItem = this.tailItem;
            if (taskItem != null) {
                this.tailItem = TaskItem.getNext(taskItem);
                TaskItem.setParent(taskItem, null);
                TaskItem.setNext(taskItem, null);
                TaskItem.setQueue(taskItem, null);
                TaskItem.setData(taskItem, null);
                TaskItem.setListener(taskItem, null);
                TaskItem.setError(taskItem, null);
                taskItem.remove();
            } else {
                TaskItem.setNext(this.headItem, null);
                this.tailItem = this.headItem;
                this.state = State.Initial;
                this.size = 0;
                return;
            }
        }
    }
}
