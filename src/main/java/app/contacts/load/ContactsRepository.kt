/*
 * When the session user is a teacher and a profile is available, fetches academic years and passes
 * them to CurrentYearStudents, which loads the students of the given groups and stores them as
 * that profile's contacts. In every other case the call completes at once.
 */
package app.contacts.load

import android.util.Log
import api.client.ScheduleApi
import api.client.SchoolApi
import app.auth.session.isTeacher
import app.session.UserSessionData
import app.session2.TextBookProvider
import io.reactivex.Completable

class ContactsRepository(
    val etBookService: SchoolApi,
    val etEposService: ScheduleApi,
    val provider: TextBookProvider,
    val userSessionData: UserSessionData
) {
    fun loadStudentContacts(groupIds: String): Completable {
        Log.d("LOAD_CONTACTS", "S")
        return when {
               // A missing profile also completes immediately, so a caller gets the same result as
               // for a non-teacher.
               userSessionData.isTeacher() ->
                   provider.getProfile()?.let { profile ->
                       etEposService.getAcademicYears()
                           .flatMapCompletable(CurrentYearStudents(this, groupIds, profile))
                   } ?: Completable.complete()
               else ->
                   Completable.complete()
           }
    }
}
