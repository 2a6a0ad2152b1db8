/*
 * Callback that receives contacts already split into groups, plus a warning flag.
 */
package app.lesson.conduction;

import java.util.List;

import ru.talrilix.school.library.model.Contact;

public interface GroupContactsCallback {
    void onGroupContacts(List<List<Contact>> nestedContacts, boolean showWarningIfNeed);
}
