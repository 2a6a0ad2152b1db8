package f.a.a.a.m2.a.b.d.handlers

import app.session3.Session
import io.reactivex.functions.Function
import ru.talrilix.school.library.model.Subject as ContactsItem

internal class SessionProfileMapper(private val session1: Session) : Function<List<ContactsItem>, Session> {
    @Throws(Throwable::class)
    public override fun apply(profiles: List<ContactsItem>): Session {
        // If userInfo or contact is null, the profiles are dropped and the same session is still
        // returned.
        session1.userInfo?.contact?.addSubjects(profiles)
            return session1
    }
}
