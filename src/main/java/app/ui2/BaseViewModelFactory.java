package app.ui2;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;

/**
 * Creates a view model through the creator handed to getViewModel / getActivityViewModel, so a
 * view model can take constructor arguments.
 */
public class BaseViewModelFactory implements ViewModelProvider.Factory {
    private final Function0<? extends ViewModel> creator;

    public BaseViewModelFactory(Function0<? extends ViewModel> creator) {
        this.creator = creator;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return (T) creator.invoke();
    }
}
