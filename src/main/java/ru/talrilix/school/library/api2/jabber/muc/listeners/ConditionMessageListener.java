/*
 * Filters commands before they reach the wrapped listener: the subclass's canDelegateCommand
 * decides, and rejected commands are only logged, never queued or replayed.
 */
package ru.talrilix.school.library.api2.jabber.muc.listeners;

import ru.talrilix.school.library.api2.jabber.MucCommandListener;
import ru.talrilix.school.library.api2.util.Tags;
import ru.talrilix.school.library.model.muc.MucCommandExtended;

public abstract class ConditionMessageListener extends MucCommandListenerDecorator {
    public ConditionMessageListener(MucCommandListener wrapped) {
        super(wrapped);
    }

    public abstract boolean canDelegateCommand(MucCommandExtended command);

    private void onCommandCannotBeDelegated(MucCommandExtended command) {
        Tags.d(this + " cannot delegate " + command, "IN_LESSON", "MUC_MESSAGE_LISTENERS");
    }

    @Override
    public void onMucCommand(MucCommandExtended command) {
        // Unlike DeferringMessageListener, a command refused here is dropped for good, and nothing
        // later retries it.
        if (canDelegateCommand(command)) {
            wrapped.onMucCommand(command);
        } else {
            onCommandCannotBeDelegated(command);
        }
    }
}
