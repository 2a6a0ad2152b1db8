@file:JvmName("StudentProfilesLoader")

package app.auth.session

import api.client.SchoolApi
import io.reactivex.Single
import ru.talrilix.school.library.mvp.models.StudentProfileDTO

/**
 * The student profiles of the group(s) in the academic year, in one page of up to 1000, without
 * lessons, final marks, teacher loads or attendance.
 */
fun loadStudentProfiles(api: SchoolApi, yearId: Long, groupId: String): Single<List<StudentProfileDTO>> =
    api.getStudentProfiles(yearId, groupId, false, false, false, false, 1, 1000)
        .retryObservableOnSslError()
        .singleOrError()
