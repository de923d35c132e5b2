// Stand-in for the androidx data binding runtime's DataBindingComponent (not served): the marker
// interface of binding components; the bindings here use none beyond the default (null).
package androidx.databinding;

public interface DataBindingComponent {
}
