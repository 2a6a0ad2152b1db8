/*
 * A decorator that queues the commands a subclass chooses to defer instead of passing them to the
 * wrapped listener, and replays them later on request. executePendingCommands drains this queue
 * into a given listener, then hands the same listener to the next deferring decorator further down
 * the chain, so one call flushes each deferring decorator in turn.
 */
package ru.talrilix.school.library.api2.jabber.muc.listeners;

import java.util.ArrayDeque;
import java.util.Queue;

import ru.talrilix.school.library.api2.jabber.MucCommandListener;
import ru.talrilix.school.library.api2.util.Tags;
import ru.talrilix.school.library.model.muc.MucCommandExtended;

public abstract class DeferringMessageListener extends MucCommandListenerDecorator {
    /**
     * Every access in this class synchronizes on the queue itself.
     */
    public final Queue<MucCommandExtended> deferredCommands = new ArrayDeque<>();

    public DeferringMessageListener(MucCommandListener wrapped) {
        super(wrapped);
    }

    public abstract boolean shouldDeferCommand(MucCommandExtended command);

    public abstract int getLogLevel();

    @Override
    public void onMucCommand(MucCommandExtended command) {
        if (shouldDeferCommand(command)) {
            Tags.log(getLogLevel(), getClass().getSimpleName() + ": откладываем обработку команды " + command,
                    new Throwable(), "MUC_MESSAGE_LISTENERS", "IN_LESSON");
            synchronized (deferredCommands) {
                deferredCommands.add(command);
            }
        } else {
            wrapped.onMucCommand(command);
        }
    }

    public final void executePendingCommands(MucCommandListener listener) {
        Queue<MucCommandExtended> copy = null;
        synchronized (deferredCommands) {
            if (!deferredCommands.isEmpty()) {
                Tags.d(getClass().getSimpleName() + ", выполняем отложенные команды: " + deferredCommands,
                        new Throwable(), "IN_LESSON", "MUC_MESSAGE_LISTENERS");
            } else {
                Tags.d("Список с отложенными командами пуст", new Throwable(),
                        "IN_LESSON", "MUC_MESSAGE_LISTENERS");
            }
            // Copying and clearing under the lock lets the replay run outside it, so a command
            // that is deferred again during the replay lands in the emptied queue instead of in
            // this copy.
            copy = new ArrayDeque<>(deferredCommands);
            deferredCommands.clear();
        }
        while (!copy.isEmpty()) {
            MucCommandExtended command = copy.poll();
            Tags.d(getClass().getSimpleName() + ": выполняем отложенную команду: " + command,
                    "IN_LESSON", "MUC_MESSAGE_LISTENERS");
            // Replay goes to the given listener, not to wrapped, so passing the head of the chain
            // runs each command through every check again; if this decorator still defers the
            // command, it is queued once more.
            listener.onMucCommand(command);
        }

        // ищем ближайший откладывающий слушатель в цепочке декораторов и выполняем его отложенные команды
        if (wrapped instanceof MucCommandListenerDecorator) {
            MucCommandListenerDecorator decorator = (MucCommandListenerDecorator) wrapped;
            // For a chain A (deferring), then B (condition), then C (deferring): A drains its
            // queue, skips B, and calls C, and C's own call then continues below it. The loop ends
            // at the first listener that is not a decorator.
            while (decorator != null) {
                if (decorator instanceof DeferringMessageListener) {
                    ((DeferringMessageListener) decorator).executePendingCommands(listener);
                    break;
                } else if (decorator.wrapped instanceof MucCommandListenerDecorator) {
                    decorator = (MucCommandListenerDecorator) decorator.wrapped;
                } else {
                    decorator = null;
                }
            }
        }
    }
}
