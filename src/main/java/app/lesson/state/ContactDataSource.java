/*
 * Base for data sources tied to one Contact, whose id subclasses use to select rows. It also holds
 * a writeCache map from T to T.
 */
package app.lesson.state;

import java.util.HashMap;
import java.util.Map;

import ru.talrilix.school.library.user.model.Contact;

public abstract class ContactDataSource<T> extends DataSource {
    final Map<T, T> writeCache = new HashMap<>();
    public final Contact contact;

    public ContactDataSource(Contact contact) {
        super();
        this.contact = contact;
    }
}
