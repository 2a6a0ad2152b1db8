/*
 * One-argument callback that passes a string to the bind function in the binder's setup; modes 0
 * and 1 behave the same.
 */
package unnamed;

import app.diary.homework.ui.TitleBinder2;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Forwards the entered text to the binder's callback
 */
public final class ForwardStringLambda extends Lambda implements Function1 {
    public final int mode;
    public final Object binder;

    public ForwardStringLambda(int mode, Object binder) {
        super(1);
        this.mode = mode;
        this.binder = binder;
    }

    @Override
    public final Object invoke(Object name) {
        int newI = this.mode;
        switch (newI) {
            default:
                throw null;

            case 1: {
                // The argument must be a String or null; anything else throws ClassCastException
                // before bind is called. The setup and its bind function are fetched on every
                // call, so a replaced setup is picked up.
                String newName = (String) name;
                ((TitleBinder2) this.binder).getSetup().getBind().invoke(newName);
                return Unit.INSTANCE;
            }

            case 0: {
                String newName = (String) name;
                ((TitleBinder2) this.binder).getSetup().getBind().invoke(newName);
                return Unit.INSTANCE;
            }
        }
    }
}
