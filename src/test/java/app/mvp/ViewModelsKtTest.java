/*
 * Checks ViewModelsKt.getActivityViewModel on a fragment added to a Robolectric activity. The view
 * model it returns must be the one the activity's own ViewModelProvider holds for that class, with
 * or without a creator, and each class keeps its own instance across repeated calls.
 */
package app.mvp;

import static org.junit.Assert.assertSame;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** U12: a fragment gets its activity's view model of the type it asks for. */
@RunWith(RobolectricTestRunner.class)
public class ViewModelsKtTest {

    public static class First extends ViewModel {
    }

    public static class Second extends ViewModel {
    }

    private static Fragment attached() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        // commitNow attaches the fragment at once, so requireActivity works as soon as this helper
        // returns.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "page").commitNow();
        return fragment;
    }

    @Test
    public void withoutCreatorGivesTheActivitysViewModel() {
        Fragment fragment = attached();
        First model = ViewModelsKt.getActivityViewModel(fragment, First.class, null);
        // With a null creator the result must still be the very instance the activity's default
        // provider gives for First.
        assertSame(new ViewModelProvider(fragment.requireActivity()).get(First.class), model);
    }

    @Test
    public void twoTypesKeepTheirOwnViewModels() {
        Fragment fragment = attached();
        First first = ViewModelsKt.getActivityViewModel(fragment, First.class, First::new);
        Second second = ViewModelsKt.getActivityViewModel(fragment, Second.class, Second::new);
        // A second request for each type must return the same instance, not a fresh one built by
        // First::new or Second::new.
        assertSame(first, ViewModelsKt.getActivityViewModel(fragment, First.class, First::new));
        assertSame(second, ViewModelsKt.getActivityViewModel(fragment, Second.class, Second::new));
    }
}
