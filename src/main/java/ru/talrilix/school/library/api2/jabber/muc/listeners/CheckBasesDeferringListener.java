/*
 * Queues commands that accept the BASES_NOT_LOADED deferral reason whenever the StateGuard reports
 * isAllowed, and forwards all other commands to the wrapped listener at once.
 */
package ru.talrilix.school.library.api2.jabber.muc.listeners;

import android.util.Log;

import ru.talrilix.school.library.api2.jabber.MucCommandListener;
import ru.talrilix.school.library.api2.util.Tags;
import ru.talrilix.school.library.lesson_conduction.core.presenter.StudentLessonPresenter;
import ru.talrilix.school.library.model.muc.MucCommandExtended;

public class CheckBasesDeferringListener extends DeferringMessageListener {
    private final StudentLessonPresenter.StateGuard aware;

    public CheckBasesDeferringListener(MucCommandListener wrapped, StudentLessonPresenter.StateGuard aware) {
        super(wrapped);
        this.aware = aware;
    }

    @Override
    public boolean shouldDeferCommand(MucCommandExtended command) {
        Tags.d("Проверяем команду " + command.getClass().getSimpleName() + "в " + this.getClass().getSimpleName()
                + "isCheckingBases: " + aware.isAllowed(), new Throwable(), "MUC_MESSAGE_LISTENERS", "IN_LESSON");

        // Unlike the UI-readiness listener, deferral happens while the check returns true, not
        // false; queued commands run only when executePendingCommands is called.
        return aware.isAllowed() && command.canBeDeferredBy(MucCommandExtended.DeferringReason.BASES_NOT_LOADED);
    }

    @Override
    public int getLogLevel() {
        // Deferrals made by this listener are logged at WARN level.
        return Log.WARN;
    }
}
