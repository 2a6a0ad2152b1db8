/*
 * One-argument key selector over CompilationElement: CONTENT_SELECTOR (mode 0) returns the
 * element's priority and VALUE_SELECTOR (mode 1) returns its id, each boxed as an Object.
 */
package unnamed;

import app.library.model.CompilationElement;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class FieldSelector extends Lambda implements Function1 {
    /**
     * Shared instances that hold only their mode, so they can be reused instead of constructing
     * new ones.
     */
    public static final FieldSelector CONTENT_SELECTOR = new FieldSelector(0);
    public static final FieldSelector VALUE_SELECTOR = new FieldSelector(1);
    public final int mode;

    @Override
    public final Object invoke(Object element) {
        switch (this.mode) {
            case 0:
                return ((CompilationElement) element).getPriority();
            case 1:
                return ((CompilationElement) element).getId();
            default:
                throw null;
        }
    }

    public FieldSelector(int mode) {
        super(1);
        this.mode = mode;
    }
}
