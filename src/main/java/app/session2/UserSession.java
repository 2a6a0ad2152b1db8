/*
 * Mutable holder of one user's profile, contacts, books and session ids; BaseLoader compares
 * currentSessionId and requestedSessionId with its own id to decide whether results still apply.
 */
package app.session2;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.filters.model.EducationLevel;
import ru.talrilix.school.library.model.BookType;
import ru.talrilix.school.library.model.Subject;
import ru.talrilix.school.library.model.TextBook;
import ru.talrilix.school.library.model.TextbookComponent;
import ru.talrilix.school.library.model.UserProfile;
import ru.talrilix.school.library.user.model.Contact;

@Deprecated
public class UserSession {
    public Contact primaryContact;
    public Contact secondaryContact;
    public UserProfile profile;
    public final Map<BookType, List<TextBook>> booksByType = new HashMap<>();
    /**
     * A concurrent map, unlike booksByType, so statuses can be written and read from different
     * threads.
     */
    public final Map<Long, TextbookComponent.ComponentStatus> componentStatuses = new ConcurrentHashMap<>();
    public String currentSessionId;
    public String requestedSessionId;
    public boolean loaded;
    public List<Subject> subjects;
    public List<EducationLevel> bookStatuses;

    public UserSession() {
        new ArrayList<>();
        BookType[] types = BookType.values();
        // Pre-fills an empty list for the first four BookType constants, so lookups for those
        // types never return null; this needs at least four constants, and any beyond the fourth
        // get no entry.
        for (int i = 0; i < 4; i++) {
            booksByType.put(types[i], new ArrayList<>());
        }
    }

}
