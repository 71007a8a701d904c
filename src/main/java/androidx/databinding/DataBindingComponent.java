package androidx.databinding;

/**
 * The binding component the data-binding runtime passes around. The app's layouts use only static
 * binding adapters, so it has no getters (this is the form the data-binding compiler generates
 * then).
 */
public interface DataBindingComponent {
}
