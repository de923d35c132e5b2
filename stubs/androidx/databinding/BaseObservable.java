// Stand-in for the androidx data binding runtime's BaseObservable (not served): keeps the property
// callbacks and notifies them of changes.
package androidx.databinding;

import java.util.ArrayList;
import java.util.List;

public class BaseObservable implements Observable {

    private transient List<OnPropertyChangedCallback> mCallbacks;

    @Override
    public void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        synchronized (this) {
            if (mCallbacks == null) {
                mCallbacks = new ArrayList<>();
            }
            if (!mCallbacks.contains(callback)) {
                mCallbacks.add(callback);
            }
        }
    }

    @Override
    public void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        synchronized (this) {
            if (mCallbacks != null) {
                mCallbacks.remove(callback);
            }
        }
    }

    /**
     * Tells the callbacks that the given property (a BR id, 0 for all) changed.
     */
    public void notifyPropertyChanged(int fieldId) {
        List<OnPropertyChangedCallback> callbacks;
        synchronized (this) {
            if (mCallbacks == null) {
                return;
            }
            callbacks = new ArrayList<>(mCallbacks);
        }
        for (OnPropertyChangedCallback callback : callbacks) {
            callback.onPropertyChanged(this, fieldId);
        }
    }
}
