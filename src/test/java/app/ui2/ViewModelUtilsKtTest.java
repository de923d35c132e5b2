/*
 * Calls the ViewModelUtilsKt helpers from Java on a real activity and on a fragment committed into
 * it with commitNow. Both owners therefore have view model stores when asked. Results are compared
 * by identity with what ViewModelProvider gives for the same owner.
 */
package app.ui2;

import static org.junit.Assert.assertSame;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** U12: a page gets the view model of the type it asks for, from Java, with or without a creator. */
@RunWith(RobolectricTestRunner.class)
public class ViewModelUtilsKtTest {

    /**
     * A public static class with a no-argument constructor, so the default factory can create it
     * by reflection when the creator is null.
     */
    public static class First extends ViewModel {
    }

    public static class Second extends ViewModel {
    }

    @Test
    public void givesTheViewModelOfTheAskedType() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "page").commitNow();

        First first = ViewModelUtilsKt.getViewModel(activity, First.class, null);
        assertSame(new ViewModelProvider(activity).get(First.class), first);
        // The fragment asking for the activity's view model gets the instance already stored
        // there, not a new one from First::new.
        assertSame(first, ViewModelUtilsKt.getActivityViewModel(fragment, First.class, First::new));
        Second second = ViewModelUtilsKt.getViewModel(fragment, Second.class, Second::new);
        // Second is kept in the fragment's own store.
        assertSame(new ViewModelProvider(fragment).get(Second.class), second);
    }
}
