/*
 * Callback contract receiving one MucCommandExtended per onMucCommand call.
 */
package ru.talrilix.school.library.api2.jabber;

import ru.talrilix.school.library.model.muc.MucCommandExtended;

public interface MucCommandListener {
    void onMucCommand(MucCommandExtended muc);
}
