/*
 * Zero-argument callback that opens the file picker of the ChatFragment held in target and returns
 * Unit; modes 0 and 1 do the same thing, and any other mode throws a NullPointerException.
 */
package unnamed;

import app.chat.viewmodel.ChatFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ControllerInvokeAction extends Lambda implements Function0 {
    public final int mode;
    public final Object target;

    public ControllerInvokeAction(int mode, Object target) {
        super(0);
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                // Static call taking the fragment as argument; target must be a ChatFragment or
                // the cast fails.
                ChatFragment.openFilePicker((ChatFragment) this.target);
                return Unit.INSTANCE;
            case 1:
                ChatFragment.openFilePicker((ChatFragment) this.target);
                return Unit.INSTANCE;
            default:
                throw null;
        }
    }
}
