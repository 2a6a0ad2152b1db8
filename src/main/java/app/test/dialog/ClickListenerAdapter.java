/*
 * Adapts a DialogInterface.OnClickListener to a Kotlin two-argument function, so Kotlin code can
 * pass a dialog and a button index to the listener.
 */
package app.test.dialog;

import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

final class ClickListenerAdapter implements Function2 {
    private final DialogInterface.OnClickListener listener;

    ClickListenerAdapter(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final Object invoke(Object dialog, Object which) {
        final DialogInterface d = (DialogInterface)dialog;
        // The Integer is unboxed when passed to onClick, so a null which throws
        // NullPointerException.
        final Integer which2 = (Integer)which;
        listener.onClick(d, which2);

        return Unit.INSTANCE;
    }
}
