/*
 * Checks that the generated bindings in app.ui.binding inflate under the app theme. The first test
 * finds every top-level class compiled beside ChatMessageBinding and keeps the plain view
 * bindings. It calls each one's static inflate, or inflateInto when inflate is absent, and
 * collects every failure before asserting. The second test inflates a fixed list of data bindings
 * and walks each class chain for null view fields. The third test drives a profile row with
 * interface proxies made by answering.
 */
package app.ui.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Configuration;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewbinding.ViewBinding;

import message2.MessageViewModel;

import model2.Attachment;
import model2.Record;

import app.ui.docpage.*;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** U11: every view binding and every data binding inflates its layout and finds each view it binds. */
@RunWith(RobolectricTestRunner.class)
public class BindingsTest {

    @Test
    public void everyViewBindingInflatesItsLayout() throws Exception {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), app.R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failed = new ArrayList<>();
        int inflated = 0;
        // The listed directory is the one holding the compiled ChatMessageBinding class. new File
        // on a URI only accepts file URIs, so the classes must sit in a directory on disk, not
        // inside a jar.
        File dir = new File(ChatMessageBinding.class.getResource("ChatMessageBinding.class").toURI()).getParentFile();
        for (String name : dir.list()) {
            // Names containing "$" are nested or anonymous classes and are skipped. Other names
            // lose ".class" to form the class name.
            Class<?> type = name.contains("$") ? null : Class.forName("app.ui.binding." + name.replace(".class", ""));
            // Data bindings also implement ViewBinding, so they are excluded here and covered by
            // the next test.
            if (type == null || !ViewBinding.class.isAssignableFrom(type) || ViewDataBinding.class.isAssignableFrom(type)) {
                continue;
            }
            try {
                Object binding;
                try {
                    // Each binding gets a fresh FrameLayout parent and is not attached to it.
                    binding = type.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class)
                            .invoke(null, inflater, new FrameLayout(context), false);
                } catch (NoSuchMethodException merge) {
                    // A binding without the three-argument inflate is tried through the
                    // two-argument inflateInto. A class with neither method ends up in the failure
                    // list.
                    binding = type.getMethod("inflateInto", LayoutInflater.class, ViewGroup.class)
                            .invoke(null, inflater, new FrameLayout(context));
                }
                assertTrue(((ViewBinding) binding).getRoot() != null);
                inflated++;
            } catch (Throwable e) {
                // Reflection wraps exceptions thrown inside inflate in an
                // InvocationTargetException, so the cause is reported when there is one.
                failed.add(type.getSimpleName() + ": " + (e.getCause() != null ? e.getCause() : e));
            }
        }
        assertEquals(String.join("\n", failed), 0, failed.size());
        // Without this floor, an empty or wrong directory would get through the loop with no
        // failures and nothing checked.
        assertTrue("inflated " + inflated, inflated > 50);
    }

    /** Each data binding through its static inflate (the mapper picks the class by the root's tag), views non-null. */
    @Test
    public void everyDataBindingInflatesItsLayout() throws Exception {
        Context base = RuntimeEnvironment.getApplication();
        Configuration wide = new Configuration(base.getResources().getConfiguration());
        // A smallest width of 600dp selects the wide resources for the second
        // DocPageItemBindingBase inflation below.
        wide.smallestScreenWidthDp = 600;
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(base, app.R.style.AppTheme));
        List<Object> bindings = new ArrayList<>();
        for (Class<?> type : List.of(PanelDataBinding.class, AvatarItemBinding.class, ImageTextItemBinding.class,
                OptionPanelBinding.class, ProfileItemBinding.class, app.ui.docpage.RecyclerListBinding.class, DocPageItemBindingBase.class)) {
            // The static inflate returns whichever implementation class fits the inflated layout,
            // which need not be the declared type.
            bindings.add(type.getMethod("inflate", LayoutInflater.class).invoke(null, inflater));
        }
        // room_list_item is inflated by layout id, with no parent and no binding component.
        bindings.add(DataBindingUtil.inflate(inflater, app.R.layout.room_list_item, null, false, null));
        bindings.add(DocPageItemBindingBase.inflate(LayoutInflater.from(
                new ContextThemeWrapper(base.createConfigurationContext(wide), app.R.style.AppTheme))));
        List<String> nulls = new ArrayList<>();
        for (Object binding : bindings) {
            // The walk climbs superclasses while they are still data bindings. This way, view
            // fields declared in a base class are checked as well as those in the implementation
            // class.
            for (Class<?> type = binding.getClass(); ViewDataBinding.class.isAssignableFrom(type); type = type.getSuperclass()) {
                for (Field field : type.getDeclaredFields()) {
                    // setAccessible lets private and package-private view fields be read.
                    field.setAccessible(true);
                    if (View.class.isAssignableFrom(field.getType()) && field.get(binding) == null) {
                        nulls.add(binding.getClass().getSimpleName() + "." + field.getName());
                    }
                }
            }
        }
        assertEquals(String.join("\n", nulls), 0, nulls.size());
        // Nine inflations must give nine distinct classes. So the default-width and 600dp
        // inflations of DocPageItemBindingBase must yield different classes.
        assertEquals(Set.of(PlayerControlBinding.class, RoundAvatarBinding.class, UserItemBinding.class,
                OptionPanelBindingImpl.class, ProfileItemBindingImpl.class, RecyclerCountBindingImpl.class,
                DocPageItemCompactBinding.class, RoomListItemBinding.class, DocPageItemBinding.class),
                bindings.stream().map(Object::getClass).collect(Collectors.toSet()));
    }

    /**
     * Builds a dynamic proxy for an interface type, in which every call is answered by the
     * function applied to the method's name. If the answer is null for a method with a primitive
     * return type, the call throws NullPointerException.
     */
    @SuppressWarnings("unchecked")
    private static <T> T answering(Class<T> type, java.util.function.Function<String, Object> answers) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> answers.apply(m.getName()));
    }

    /** A profile row shows the record's time beside the view model's tag. */
    @Test
    public void profileItemShowsTheRecordsTime() {
        ProfileItemBinding binding = ProfileItemBinding.inflate(LayoutInflater.from(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), app.R.style.AppTheme)));
        // The expected time is formatted here with the same pattern and default locale, rather
        // than hard-coded.
        Date created = new Date(1_700_000_000_000L);
        Attachment sender = answering(Attachment.class, name -> name.equals("getPath") ? "12" : null);
        binding.setItem(answering(Record.class, name -> name.equals("getCreatedAt") ? created
                : name.equals("getReceiver") ? sender : null));
        binding.setViewModel(answering(MessageViewModel.class, name -> name.equals("getTag") ? "teacher" : null));
        // Data bindings apply variable changes later. executePendingBindings applies them now, so
        // the text views can be read straight away.
        binding.executePendingBindings();
        assertEquals("teacher", binding.tagView.getText().toString());
        assertEquals(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(created), binding.timeView.getText().toString());
    }
}
