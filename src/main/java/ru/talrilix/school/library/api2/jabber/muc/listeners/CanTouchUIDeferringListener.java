/*
 * Holds back commands while the readiness check reports not ready. Commands that accept the
 * CAN_TOUCH_UI deferral reason are queued by the base class, and all others go straight to the
 * wrapped listener.
 */
package ru.talrilix.school.library.api2.jabber.muc.listeners;

import android.util.Log;

import app.lesson.listener.DeferredStageListener;

import ru.talrilix.school.library.api2.jabber.MucCommandListener;
import ru.talrilix.school.library.api2.util.Tags;
import ru.talrilix.school.library.model.muc.MucCommandExtended;

public class CanTouchUIDeferringListener extends DeferringMessageListener {
    private final DeferredStageListener.ReadyCheck aware;

    public CanTouchUIDeferringListener(MucCommandListener wrapped, DeferredStageListener.ReadyCheck aware) {
        super(wrapped);
        this.aware = aware;
    }

    @Override
    public boolean shouldDeferCommand(MucCommandExtended command) {
        Tags.d("Проверяем команду " + command.getClass().getSimpleName() + "в " + this.getClass().getSimpleName()
                + "canTouchUI: " + aware.isReady(), new Throwable(), "MUC_MESSAGE_LISTENERS", "IN_LESSON");

        // Both conditions must hold to defer: not ready, and the command accepts CAN_TOUCH_UI.
        // Once isReady returns true, nothing new is deferred, but earlier commands still wait for
        // executePendingCommands.
        return !aware.isReady() && command.canBeDeferredBy(MucCommandExtended.DeferringReason.CAN_TOUCH_UI);
    }

    @Override
    public int getLogLevel() {
        return Log.DEBUG;
    }
}
