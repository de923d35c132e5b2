package app.mvp;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import kotlin.Metadata;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;

import app.ui2.BaseViewModelFactory;

@Metadata(d1 = "\0\u001e\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\u001a5\u0010\0\u001a\u0004\u0018\u0001H\u0001\"\n\b\0\u0010\u0001\u0018\u0001*\u00020\u0002*\u00020\u00032\u0010\b\n\u0010\u0004\u001a\n\u0012\u0004\u0012\u0002H\u0001\u0018\u00010\u0005H\u0086\b\u00f8\u0001\0\u00a2\u0006\u0002\u0010\u0006\u001a3\u0010\u0007\u001a\u0002H\u0001\"\n\b\0\u0010\u0001\u0018\u0001*\u00020\u0002*\u00020\u00032\u0010\b\n\u0010\u0004\u001a\n\u0012\u0004\u0012\u0002H\u0001\u0018\u00010\u0005H\u0086\b\u00f8\u0001\0\u00a2\u0006\u0002\u0010\u0006\u001a3\u0010\u0007\u001a\u0002H\u0001\"\n\b\0\u0010\u0001\u0018\u0001*\u00020\u0002*\u00020\b2\u0010\b\n\u0010\u0004\u001a\n\u0012\u0004\u0012\u0002H\u0001\u0018\u00010\u0005H\u0086\b\u00f8\u0001\0\u00a2\u0006\u0002\u0010\t\u0082\u0002\u0007\n\u0005\b\u009920\u0001\u00a8\u0006\n", d2 = {"getActivityViewModel",
        "T", "Landroidx/lifecycle/ViewModel;", "Landroidx/fragment/app/Fragment;", "creator", "Lkotlin/Function0;",
        "(Landroidx/fragment/app/Fragment;Lkotlin/jvm/functions/Function0;)Landroidx/lifecycle/ViewModel;",
        "getViewModel", "Landroidx/fragment/app/FragmentActivity;",
        "(Landroidx/fragment/app/FragmentActivity;Lkotlin/jvm/functions/Function0;)Landroidx/lifecycle/ViewModel;",
        "liveuibase_release"}, k = 2, mv = {1, 5, 1}, xi = 48)
public final class ViewModelsKt {

   public static final <T extends ViewModel> T getActivityViewModel(Fragment fragment, Class<T> modelClass, Function0<? extends T> creator) {
      ViewModel viewModel = null;
      if (creator == null) {
         FragmentActivity activity = fragment.getActivity();
         if (activity != null) {
            ViewModelProvider provider = new ViewModelProvider(activity);
            viewModel = provider.get(modelClass);
         }
      } else {
         FragmentActivity activity = fragment.getActivity();
         if (activity != null) {
            ViewModelProvider provider = new ViewModelProvider(activity, new BaseViewModelFactory(creator));
            viewModel = provider.get(modelClass);
         }
      }
      return (T) viewModel;
   }

   public static ViewModel getActivityViewModel$default(Fragment fragment, Class modelClass, Function0 creator, int mask, Object marker) {
      ViewModel viewModel = null;
      // bit 0 of the mask marks the creator argument as omitted
      if ((mask & 1) != 0) {
         creator = null;
      }

      if (creator == null) {
         FragmentActivity activity = fragment.getActivity();
         if (activity != null) {
            ViewModelProvider provider = new ViewModelProvider(activity);
            viewModel = provider.get(modelClass);
         }
      } else {
         FragmentActivity activity = fragment.getActivity();
         if (activity != null) {
            ViewModelProvider provider = new ViewModelProvider(activity, new BaseViewModelFactory(creator));
            viewModel = provider.get(modelClass);
         }
      }
      return viewModel;
   }

   public static final <T extends ViewModel> T getViewModel(Fragment fragment, Class<T> modelClass, Function0<? extends T> creator) {
      ViewModel viewModel;
      if (creator == null) {
         ViewModelProvider provider = new ViewModelProvider(fragment);
         viewModel = provider.get(modelClass);
      } else {
         ViewModelProvider provider = new ViewModelProvider(fragment, new BaseViewModelFactory(creator));
         viewModel = provider.get(modelClass);
      }

      return (T) viewModel;
   }

   public static final <T extends ViewModel> T getViewModel(FragmentActivity activity, Class<T> modelClass, Function0<? extends T> creator) {
      ViewModel viewModel;
      if (creator == null) {
         ViewModelProvider provider = new ViewModelProvider(activity);
         viewModel = provider.get(modelClass);
      } else {
         ViewModelProvider provider = new ViewModelProvider(activity, new BaseViewModelFactory(creator));
         viewModel = provider.get(modelClass);
      }

      return (T) viewModel;
   }

   public static ViewModel getViewModel$default(Fragment fragment, Class modelClass, Function0 creator, int mask, Object marker) {
      // bit 0 of the mask marks the creator argument as omitted
      if ((mask & 1) != 0) {
         creator = null;
      }

      ViewModel viewModel;
      if (creator == null) {
         ViewModelProvider provider = new ViewModelProvider(fragment);
         viewModel = provider.get(modelClass);
      } else {
         ViewModelProvider provider = new ViewModelProvider(fragment, new BaseViewModelFactory(creator));
         viewModel = provider.get(modelClass);
      }
      return viewModel;
   }

   public static ViewModel getViewModel$default(FragmentActivity activity, Class modelClass, Function0 creator, int mask, Object marker) {
      // bit 0 of the mask marks the creator argument as omitted
      if ((mask & 1) != 0) {
         creator = null;
      }

      ViewModel viewModel;
      if (creator == null) {
         ViewModelProvider provider = new ViewModelProvider(activity);
         viewModel = provider.get(modelClass);
      } else {
         ViewModelProvider provider = new ViewModelProvider(activity, new BaseViewModelFactory(creator));
         viewModel = provider.get(modelClass);
      }
      return viewModel;
   }
}
