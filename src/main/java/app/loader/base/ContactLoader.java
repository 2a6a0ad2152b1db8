/*
 * Adds a fixed Contact to BaseLoader, giving subclasses that contact alongside BaseLoader's
 * session checks and retry handling.
 */
package app.loader.base;

import app.loader.factory.ProfileSync;

import ru.talrilix.school.library.user.model.Contact;

public abstract class ContactLoader<APP, API> extends BaseLoader<APP, API> {

    public final Contact contact;

    public ContactLoader(ProfileSync.Callbacks listener, Contact contact, String sessionId) {
        super(listener, sessionId);
        this.contact = contact;
    }
}
