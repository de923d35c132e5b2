package app.ui.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;
import androidx.viewbinding.ViewBinding;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** U11: every view binding inflates its layout and finds each view it binds (data bindings wait for DataBinderMapperImpl). */
@RunWith(RobolectricTestRunner.class)
public class BindingsTest {

    @Test
    public void everyViewBindingInflatesItsLayout() throws Exception {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), app.R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failed = new ArrayList<>();
        int inflated = 0;
        File dir = new File(ChatMessageBinding.class.getResource("ChatMessageBinding.class").toURI()).getParentFile();
        for (String name : dir.list()) {
            Class<?> type = name.contains("$") ? null : Class.forName("app.ui.binding." + name.replace(".class", ""));
            if (type == null || !ViewBinding.class.isAssignableFrom(type) || ViewDataBinding.class.isAssignableFrom(type)) {
                continue;
            }
            try {
                Object binding;
                try {
                    binding = type.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class)
                            .invoke(null, inflater, new FrameLayout(context), false);
                } catch (NoSuchMethodException merge) {
                    binding = type.getMethod("inflateInto", LayoutInflater.class, ViewGroup.class)
                            .invoke(null, inflater, new FrameLayout(context));
                }
                assertTrue(((ViewBinding) binding).getRoot() != null);
                inflated++;
            } catch (Throwable e) {
                failed.add(type.getSimpleName() + ": " + (e.getCause() != null ? e.getCause() : e));
            }
        }
        assertEquals(String.join("\n", failed), 0, failed.size());
        assertTrue("inflated " + inflated, inflated > 50);
    }
}
