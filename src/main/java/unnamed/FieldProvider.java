package unnamed;

import v0.v.b.Function0;
import v0.v.c.Lambda;

/**
 * Returns target cast to f0 for both modes; the cast fails if target is of another type, and other
 * modes throw.
 */
public final class FieldProvider extends Lambda implements Function0 {
    public final int mode;
    public final Object target;

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                return (v0.a.a.a.v0.b.f0) this.target;
            case 1:
                return (v0.a.a.a.v0.b.f0) this.target;
            default:
                throw null;
        }
    }

    public FieldProvider(int i, Object obj) {
        super(0);
        this.mode = i;
        this.target = obj;
    }
}
