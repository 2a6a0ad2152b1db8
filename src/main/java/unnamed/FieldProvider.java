/*
 * Zero-argument function that returns the object given to the constructor, unchanged, on every
 * call in mode 0 or 1; any other mode throws a NullPointerException.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FieldProvider extends Lambda implements Function0 {
    public final int mode;
    public final Object target;

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                return this.target;
            case 1:
                return this.target;
            default:
                throw null;
        }
    }

    public FieldProvider(int mode, Object target) {
        super(0);
        this.mode = mode;
        this.target = target;
    }
}
