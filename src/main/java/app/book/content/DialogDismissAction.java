/*
 * Kotlin two-argument dialog button action that undoes a pending history action by calling its
 * rollback. It ignores the dialog and button arguments and returns Unit.
 */
package app.book.content;

import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final /* synthetic */ class DialogDismissAction implements Function2 {
    public final /* synthetic */ HistoryAction listener;

    @Override
    public final Object invoke(Object dialog, Object button) {
        HistoryAction listener = this.listener;
        DialogInterface ignore = (DialogInterface) dialog;
        Integer which = (Integer) button;
        // A null action is allowed, and in that case the dismissal does nothing.
        if (listener != null) {
            listener.rollback();
        }
        return Unit.INSTANCE;
    }

    public /* synthetic */ DialogDismissAction(HistoryAction historyAction) {
        super();
        this.listener = historyAction;
    }

}
