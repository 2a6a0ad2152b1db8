package f.a.a.a.m2.a.b.d.handlers

import app.session3.Session
import io.reactivex.functions.Function
import ru.talrilix.school.library.model.Subject as ContactsItem

internal class SessionProfileMapper(private val session: Session) : Function<List<ContactsItem>, Session> {
    @Throws(Throwable::class)
    public override fun apply(subjects: List<ContactsItem>): Session {
        // If userInfo or contact is null, the subjects are dropped and the same session is still
        // returned.
        session.userInfo?.contact?.addSubjects(subjects)
            return session
    }
}
