// Stand-in for the androidx data binding runtime's DataBindingUtil (not served): inflates through
// LayoutInflater and binds the root through the project's DataBinderMapper.
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DataBindingUtil {

    private static final String MAPPER_CLASS = "androidx.databinding.DataBinderMapperImpl";
    private static DataBinderMapper sMapper;
    private static boolean sMapperLoaded;
    private static DataBindingComponent sDefaultComponent = null;

    private DataBindingUtil() {
    }

    /**
     * The generated mapper of the app, as the runtime uses; null when the project has none.
     */
    private static synchronized DataBinderMapper getMapper() {
        if (!sMapperLoaded) {
            sMapperLoaded = true;
            try {
                sMapper = (DataBinderMapper) Class.forName(MAPPER_CLASS).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException | ClassCastException e) {
                sMapper = null;
            }
        }
        return sMapper;
    }

    @Nullable
    public static DataBindingComponent getDefaultComponent() {
        return sDefaultComponent;
    }

    /**
     * Inflates the layout and binds its root; null when no binding is known for the layout.
     */
    @Nullable
    public static <T extends ViewDataBinding> T inflate(@NonNull LayoutInflater inflater, int layoutId,
            @Nullable ViewGroup parent, boolean attachToParent, @Nullable DataBindingComponent bindingComponent) {
        final boolean useChildren = parent != null && attachToParent;
        final int startChildren = useChildren ? parent.getChildCount() : 0;
        final View view = inflater.inflate(layoutId, parent, attachToParent);
        if (useChildren) {
            // With attachToParent the parent is returned; the new root is its last child.
            final int endChildren = parent.getChildCount();
            if (endChildren - startChildren == 1) {
                return bind(bindingComponent, parent.getChildAt(endChildren - 1), layoutId);
            }
            return null;
        }
        return bind(bindingComponent, view, layoutId);
    }

    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(DataBindingComponent bindingComponent, View root, int layoutId) {
        DataBinderMapper mapper = getMapper();
        if (mapper == null) {
            return null;
        }
        return (T) mapper.getDataBinder(bindingComponent, root, layoutId);
    }
}
