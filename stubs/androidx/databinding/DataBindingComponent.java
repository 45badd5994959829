// Stand-in for the data binding runtime's DataBindingComponent: not the real library. The app's
// bindings use no binding adapters, so it declares nothing.
package androidx.databinding;

public interface DataBindingComponent {
}
