package app.loader.base;

import app.loader.factory.ProfileSync;

import ru.talrilix.school.library.user.model.Contact;

/**
 * Adds the Contact the load is for; session and retry handling stay in BaseLoader.
 */
public abstract class ContactLoader<APP, API> extends BaseLoader<APP, API> {

    public final Contact contact;

    public ContactLoader(ProfileSync.Callbacks arg3, Contact arg4, String arg5) {
        super(arg3, arg5);
        this.contact = arg4;
    }
}
