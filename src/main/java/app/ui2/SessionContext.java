package app.ui2;

import androidx.lifecycle.ViewModel;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Base of the panel view models: subclasses start their subscriptions in subscribe() and keep
 * them in compositeDisposable, which is disposed when the view model is cleared.
 */
public abstract class SessionContext extends ViewModel {
    protected final CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Starts listening to the room.
     */
    public abstract void subscribe();

    public CompositeDisposable getCompositeDisposable() {
        return compositeDisposable;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        compositeDisposable.dispose();
    }
}
