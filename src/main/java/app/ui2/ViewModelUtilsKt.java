package app.ui2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import kotlin.Metadata;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(d1 = "\0(\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\u001a5\u0010\0\u001a\u0004\u0018\u0001H\u0001\"\n\b\0\u0010\u0001\u0018\u0001*\u00020\u0002*\u00020\u00032\u0010\b\n\u0010\u0004\u001a\n\u0012\u0004\u0012\u0002H\u0001\u0018\u00010\u0005H\u0086\b\u00f8\u0001\0\u00a2\u0006\u0002\u0010\u0006\u001a\f\u0010\u0007\u001a\u0004\u0018\u00010\b*\u00020\t\u001a3\u0010\n\u001a\u0002H\u0001\"\n\b\0\u0010\u0001\u0018\u0001*\u00020\u0002*\u00020\u00032\u0010\b\n\u0010\u0004\u001a\n\u0012\u0004\u0012\u0002H\u0001\u0018\u00010\u0005H\u0086\b\u00f8\u0001\0\u00a2\u0006\u0002\u0010\u0006\u001a3\u0010\n\u001a\u0002H\u0001\"\n\b\0\u0010\u0001\u0018\u0001*\u00020\u0002*\u00020\u000b2\u0010\b\n\u0010\u0004\u001a\n\u0012\u0004\u0012\u0002H\u0001\u0018\u00010\u0005H\u0086\b\u00f8\u0001\0\u00a2\u0006\u0002\u0010\f\u0082\u0002\u0007\n\u0005\b\u009920\u0001\u00a8\u0006\r", d2 = {"getActivityViewModel", "T", "Landroidx/lifecycle/ViewModel;", "Landroidx/fragment/app/Fragment;", "creator", "Lkotlin/Function0;", "(Landroidx/fragment/app/Fragment;Lkotlin/jvm/functions/Function0;)Landroidx/lifecycle/ViewModel;", "getRouterViewModel", "Lcom/baijiayun/live/ui/base/RouterViewModel;", "Lcom/baijiayun/live/ui/base/BaseDialogFragment;", "getViewModel", "Landroidx/fragment/app/FragmentActivity;", "(Landroidx/fragment/app/FragmentActivity;Lkotlin/jvm/functions/Function0;)Landroidx/lifecycle/ViewModel;", "liveplayer-sdk-ui_release"}, k = 2, mv = {1, 5, 1}, xi = 48)
public final class ViewModelUtilsKt {
    public static ViewModel getActivityViewModel$default(Fragment fragment, Class modelClass, Function0 creator, int mask, Object handler) {
        if ((mask & 1) != 0) {
            creator = null;
        }
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            return null;
        }
        if (creator == null) {
            ViewModelProvider resultProvider$iv = new ViewModelProvider(activity);
            return resultProvider$iv.get(modelClass);
        }
        ViewModelProvider resultProvider$iv2 = new ViewModelProvider(activity, new BaseViewModelFactory(creator));
        return resultProvider$iv2.get(modelClass);
    }

    public static ViewModel getViewModel$default(FragmentActivity fragmentActivity, Class modelClass, Function0 creator, int mask, Object handler) {
        if ((mask & 1) != 0) {
            creator = null;
        }
        Intrinsics.checkNotNullParameter(fragmentActivity, "<this>");
        if (creator == null) {
            ViewModelProvider resultProvider$iv = new ViewModelProvider(fragmentActivity);
            ViewModel resultProvider2$iv = resultProvider$iv.get(modelClass);
            Intrinsics.checkNotNullExpressionValue(resultProvider2$iv, "ViewModelProvider(this).get(T::class.java)");
            return resultProvider2$iv;
        }
        ViewModelProvider resultProvider$iv2 = new ViewModelProvider(fragmentActivity, new BaseViewModelFactory(creator));
        ViewModel resultProvider2$iv2 = resultProvider$iv2.get(modelClass);
        Intrinsics.checkNotNullExpressionValue(resultProvider2$iv2, "ViewModelProvider(this, BaseViewModelFactory(creator)).get(T::class.java)");
        return resultProvider2$iv2;
    }

    public static final <T extends ViewModel> T getViewModel(Fragment fragment, Class<T> modelClass, Function0<? extends T> creator) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        if (creator == null) {
            ViewModelProvider resultProvider$iv = new ViewModelProvider(fragment);
            ViewModel resultProvider2$iv = resultProvider$iv.get(modelClass);
            Intrinsics.checkNotNullExpressionValue(resultProvider2$iv, "ViewModelProvider(this).get(T::class.java)");
            return (T) resultProvider2$iv;
        }
        ViewModelProvider resultProvider$iv2 = new ViewModelProvider(fragment, new BaseViewModelFactory(creator));
        ViewModel resultProvider2$iv2 = resultProvider$iv2.get(modelClass);
        Intrinsics.checkNotNullExpressionValue(resultProvider2$iv2, "ViewModelProvider(this, BaseViewModelFactory(creator)).get(T::class.java)");
        return (T) resultProvider2$iv2;
    }

    public static ViewModel getViewModel$default(Fragment fragment, Class modelClass, Function0 creator, int mask, Object handler) {
        if ((mask & 1) != 0) {
            creator = null;
        }
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        if (creator == null) {
            ViewModelProvider resultProvider$iv = new ViewModelProvider(fragment);
            ViewModel resultProvider2$iv = resultProvider$iv.get(modelClass);
            Intrinsics.checkNotNullExpressionValue(resultProvider2$iv, "ViewModelProvider(this).get(T::class.java)");
            return resultProvider2$iv;
        }
        ViewModelProvider resultProvider$iv2 = new ViewModelProvider(fragment, new BaseViewModelFactory(creator));
        ViewModel resultProvider2$iv2 = resultProvider$iv2.get(modelClass);
        Intrinsics.checkNotNullExpressionValue(resultProvider2$iv2, "ViewModelProvider(this, BaseViewModelFactory(creator)).get(T::class.java)");
        return resultProvider2$iv2;
    }

    public static final <T extends ViewModel> T getActivityViewModel(Fragment fragment, Class<T> modelClass, Function0<? extends T> creator) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            if (creator == null) {
                ViewModelProvider resultProvider$iv = new ViewModelProvider(activity);
                return (T) resultProvider$iv.get(modelClass);
            }
            ViewModelProvider resultProvider$iv2 = new ViewModelProvider(activity, new BaseViewModelFactory(creator));
            return (T) resultProvider$iv2.get(modelClass);
        }
        return null;
    }

    @Nullable
    public static final PageStateViewModel getRouterViewModel(@NotNull BaseDialogFragment baseDialogFragment) {
        Intrinsics.checkNotNullParameter(baseDialogFragment, "<this>");
        FragmentActivity activity = baseDialogFragment.getActivity();
        if (activity != null) {
            return new ViewModelProvider(activity).get(PageStateViewModel.class);
        }
        return null;
    }

    public static final <T extends ViewModel> T getViewModel(FragmentActivity fragmentActivity, Class<T> modelClass, Function0<? extends T> creator) {
        Intrinsics.checkNotNullParameter(fragmentActivity, "<this>");
        if (creator == null) {
            ViewModelProvider resultProvider$iv = new ViewModelProvider(fragmentActivity);
            ViewModel resultProvider2$iv = resultProvider$iv.get(modelClass);
            Intrinsics.checkNotNullExpressionValue(resultProvider2$iv, "ViewModelProvider(this).get(T::class.java)");
            return (T) resultProvider2$iv;
        }
        ViewModelProvider resultProvider$iv2 = new ViewModelProvider(fragmentActivity, new BaseViewModelFactory(creator));
        ViewModel resultProvider2$iv2 = resultProvider$iv2.get(modelClass);
        Intrinsics.checkNotNullExpressionValue(resultProvider2$iv2, "ViewModelProvider(this, BaseViewModelFactory(creator)).get(T::class.java)");
        return (T) resultProvider2$iv2;
    }
}
