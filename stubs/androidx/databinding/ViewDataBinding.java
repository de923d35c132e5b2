// Stand-in for the androidx data binding runtime's ViewDataBinding (not served): the base of the
// generated bindings. Maps the views of the inflated layout, keeps the LiveData registrations of the
// binding and runs executeBindings on the main thread when something changed.
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.viewbinding.ViewBinding;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Base of the generated bindings that maps layout views, observes LiveData slots under a lifecycle
 * owner and reruns executeBindings on the main thread; only LiveData registrations are kept, and a
 * rebind goes through a main-looper Handler rather than the runtime's frame callback.
 */
public abstract class ViewDataBinding extends BaseObservable implements ViewBinding {

    private static final String BINDING_TAG_PREFIX = "binding_";
    private static final int BINDING_NUMBER_START = BINDING_TAG_PREFIX.length();

    /** The binding of each bound root, as the runtime keeps in the root's tag. */
    private static final Map<View, ViewDataBinding> ROOT_BINDINGS = new WeakHashMap<>();

    private final View mRoot;
    protected final DataBindingComponent mBindingComponent;
    private final LiveDataListener[] mLocalFieldObservers;
    private final Handler mUIThreadHandler = new Handler(Looper.getMainLooper());
    private LifecycleOwner mLifecycleOwner;
    private boolean mPendingRebind;
    private boolean mIsExecutingPendingBindings;

    private final Runnable mRebindRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (ViewDataBinding.this) {
                mPendingRebind = false;
            }
            if (!mRoot.isAttachedToWindow()) {
                // Runs once the root is attached.
                mRoot.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        v.removeOnAttachStateChangeListener(this);
                        executePendingBindings();
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                    }
                });
                return;
            }
            executePendingBindings();
        }
    };

    /** Holds the views of an included layout; the bindings here include none. */
    protected static class IncludedLayouts {
    }

    /**
     * Unlike the runtime, which throws IllegalStateException when the calling thread has no
     * Looper, this builds on any thread.
     */
    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        mBindingComponent = bindingComponent;
        mLocalFieldObservers = new LiveDataListener[localFieldCount];
        mRoot = root;
    }

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        this(checkAndCastToBindingComponent(bindingComponent), root, localFieldCount);
    }

    private static DataBindingComponent checkAndCastToBindingComponent(Object bindingComponent) {
        if (bindingComponent == null) {
            return null;
        }
        if (!(bindingComponent instanceof DataBindingComponent)) {
            throw new IllegalArgumentException("The provided bindingComponent parameter must be an instance of DataBindingComponent.");
        }
        return (DataBindingComponent) bindingComponent;
    }

    @NonNull
    @Override
    public View getRoot() {
        return mRoot;
    }

    protected void setRootTag(View view) {
        synchronized (ROOT_BINDINGS) {
            ROOT_BINDINGS.put(view, this);
        }
    }

    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    public abstract boolean setVariable(int variableId, @Nullable Object value);

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    protected abstract void executeBindings();

    /**
     * Sets the owner whose lifecycle the LiveData registrations follow; without one no LiveData is
     * observed.
     */
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        if (mLifecycleOwner == lifecycleOwner) {
            return;
        }
        // No start listener is added here, so a rebind that requestRebind dropped while the owner
        // was below STARTED is not rerun when the owner starts, unlike the runtime.
        mLifecycleOwner = lifecycleOwner;
        for (LiveDataListener listener : mLocalFieldObservers) {
            if (listener != null) {
                listener.setLifecycleOwner(lifecycleOwner);
            }
        }
    }

    /**
     * Schedules executePendingBindings on the main thread, once, while the owner is started.
     */
    protected void requestRebind() {
        final LifecycleOwner owner = mLifecycleOwner;
        if (owner != null && !owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            return;
        }
        synchronized (this) {
            if (mPendingRebind) {
                return;
            }
            mPendingRebind = true;
        }
        mUIThreadHandler.post(mRebindRunnable);
    }

    /**
     * Runs executeBindings now when bindings are pending.
     */
    public void executePendingBindings() {
        if (mIsExecutingPendingBindings) {
            requestRebind();
            return;
        }
        if (!hasPendingBindings()) {
            return;
        }
        mIsExecutingPendingBindings = true;
        executeBindings();
        mIsExecutingPendingBindings = false;
    }

    /**
     * Observes the LiveData in the given local field slot, replacing what the slot held; true when
     * the slot changed.
     */
    protected boolean updateLiveDataRegistration(int localFieldId, LiveData<?> observable) {
        LiveDataListener listener = mLocalFieldObservers[localFieldId];
        if (observable == null) {
            if (listener == null) {
                return false;
            }
            listener.setTarget(null);
            mLocalFieldObservers[localFieldId] = null;
            return true;
        }
        if (listener == null) {
            listener = new LiveDataListener(localFieldId);
            mLocalFieldObservers[localFieldId] = listener;
            listener.setLifecycleOwner(mLifecycleOwner);
        } else if (listener.target == observable) {
            return false;
        }
        listener.setTarget(observable);
        return true;
    }

    /**
     * Unlike the runtime, which ignores changes delivered while updateLiveDataRegistration is
     * registering an observer, every change here reaches onFieldChange, including the one
     * LiveData.observe can deliver at once when the owner is already started.
     */
    private void handleFieldChange(int mLocalFieldId, Object object, int fieldId) {
        if (onFieldChange(mLocalFieldId, object, fieldId)) {
            requestRebind();
        }
    }

    private final class LiveDataListener implements Observer<Object> {
        private final int localFieldId;
        private LiveData<?> target;
        private LifecycleOwner owner;

        LiveDataListener(int localFieldId) {
            this.localFieldId = localFieldId;
        }

        @SuppressWarnings("unchecked")
        void setTarget(LiveData<?> newTarget) {
            if (target != null) {
                ((LiveData<Object>) target).removeObserver(this);
            }
            target = newTarget;
            if (target != null && owner != null) {
                ((LiveData<Object>) target).observe(owner, this);
            }
        }

        @SuppressWarnings("unchecked")
        void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
            if (target != null) {
                ((LiveData<Object>) target).removeObserver(this);
            }
            owner = lifecycleOwner;
            if (target != null && owner != null) {
                ((LiveData<Object>) target).observe(owner, this);
            }
        }

        @Override
        public void onChanged(Object o) {
            handleFieldChange(localFieldId, target, 0);
        }
    }

    protected static boolean safeUnbox(Boolean boxed) {
        return boxed == null ? false : boxed;
    }

    protected static <T extends ViewDataBinding> T bind(Object bindingComponent, View view, int layoutId) {
        return DataBindingUtil.bind(checkAndCastToBindingComponent(bindingComponent), view, layoutId);
    }

    protected static <T extends ViewDataBinding> T inflateInternal(@NonNull LayoutInflater inflater, int layoutId,
            @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object bindingComponent) {
        return DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent,
                checkAndCastToBindingComponent(bindingComponent));
    }

    /**
     * Collects the views of a layout into slots: the root by its "layout/..._N" tag, other views by
     * their "binding_N" tag or, failing that, by their id in viewsWithIds.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds) {
        // The includes argument is ignored, so slots of included layouts stay null, whereas the
        // runtime binds them.
        Object[] bindings = new Object[numBindings];
        mapBindings(bindingComponent, root, bindings, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(DataBindingComponent bindingComponent, View view, Object[] bindings,
            SparseIntArray viewsWithIds, boolean isRoot) {
        final Object objTag = view.getTag();
        final String tag = (objTag instanceof String) ? (String) objTag : null;
        boolean isBound = false;
        if (isRoot && tag != null && tag.startsWith("layout")) {
            final int underscoreIndex = tag.lastIndexOf('_');
            if (underscoreIndex > 0 && isNumeric(tag, underscoreIndex + 1)) {
                final int index = parseTagInt(tag, underscoreIndex + 1);
                if (bindings[index] == null) {
                    bindings[index] = view;
                }
                isBound = true;
            }
        } else if (tag != null && tag.startsWith(BINDING_TAG_PREFIX)) {
            int tagIndex = parseTagInt(tag, BINDING_NUMBER_START);
            if (bindings[tagIndex] == null) {
                bindings[tagIndex] = view;
            }
            isBound = true;
        }
        if (!isBound) {
            final int id = view.getId();
            if (id > 0 && viewsWithIds != null) {
                int index = viewsWithIds.get(id, -1);
                if (index >= 0 && bindings[index] == null) {
                    bindings[index] = view;
                }
            }
        }
        if (view instanceof ViewGroup) {
            final ViewGroup viewGroup = (ViewGroup) view;
            final int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                mapBindings(bindingComponent, viewGroup.getChildAt(i), bindings, viewsWithIds, false);
            }
        }
    }

    private static boolean isNumeric(String tag, int startIndex) {
        int length = tag.length();
        if (length == startIndex) {
            return false;
        }
        for (int i = startIndex; i < length; i++) {
            if (!Character.isDigit(tag.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    private static int parseTagInt(String str, int startIndex) {
        final int end = str.length();
        int val = 0;
        for (int i = startIndex; i < end; i++) {
            val *= 10;
            char c = str.charAt(i);
            val += (c - '0');
        }
        return val;
    }
}
