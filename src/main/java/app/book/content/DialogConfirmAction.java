/*
 * Kotlin two-argument function used as a dialog button action. It ignores the dialog and the
 * button, reports the owner's current entry as changed, cancels the owner's queued timer tick and
 * fades the owner out before running the pending history action.
 */
package app.book.content;

import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final /* synthetic */ class DialogConfirmAction implements Function2 {
    public final /* synthetic */ HistoryAction pendingAction;
    public final /* synthetic */ TestContentFragment owner;

    @Override
    public final Object invoke(Object dialog, Object button) {
        TestContentFragment owner = this.owner;
        HistoryAction pendingAction = this.pendingAction;
        DialogInterface ignore = (DialogInterface) dialog;
        Integer which = (Integer) button;
        owner.contentCallback.onEntryChanged(owner.contentEntry);
        // Removing the queued timerTick first keeps the timer from firing while the fade is under
        // way.
        owner.handler2.removeCallbacks(owner.timerTick);
        owner.fadeOutAndThen(pendingAction);
        return Unit.INSTANCE;
    }

    public /* synthetic */ DialogConfirmAction(TestContentFragment testContentFragment, HistoryAction historyAction) {
        super();
        this.owner = testContentFragment;
        this.pendingAction = historyAction;
    }

}
