// Stand-in for the androidx data binding runtime's DataBinderMapper (not served): maps a layout id to
// the binding class made for it. Real builds generate androidx.databinding.DataBinderMapperImpl in the
// app; DataBindingUtil uses that class when the project has one.
package androidx.databinding;

import android.view.View;

public abstract class DataBinderMapper {

    /** The binding of the given layout over its inflated root, or null for a layout it does not know. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);
}
