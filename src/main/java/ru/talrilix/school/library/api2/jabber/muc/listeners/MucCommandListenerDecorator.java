/*
 * Base for listeners that wrap another MucCommandListener, keeping the wrapped instance in a final
 * public field that subclasses can reach.
 */
package ru.talrilix.school.library.api2.jabber.muc.listeners;

import ru.talrilix.school.library.api2.jabber.MucCommandListener;

public abstract class MucCommandListenerDecorator
        implements
            MucCommandListener {

    public final MucCommandListener wrapped;

    public MucCommandListenerDecorator(MucCommandListener mucListener) {
        this.wrapped = mucListener;
    }
}
