package mark.repository

import api.client.SchoolApi
import io.reactivex.Completable
import io.reactivex.Observable
import ru.talrilix.school.library.journal.core.model.AttendanceDTO
import ru.talrilix.school.library.journal.core.model.MarkDTO

/**
 * Holds only the API client, exposed as a Java field.
 */
class AttendanceInteractor(@JvmField val repository: SchoolApi) {

    /** Records a pupil's absence for a lesson; the server answers with the stored record. */
    fun postAttendance(attendance: AttendanceDTO): Observable<AttendanceDTO> =
        repository.createAttendance(attendance)

    /** Removes a stored absence record. */
    fun deleteAttendance(id: Long?): Completable =
        repository.deleteAttendance(id)

    /** Stores a changed mark. */
    fun updateMark(id: Int, mark: MarkDTO): Observable<MarkDTO> =
        repository.updateMark(id, mark)

    /** Stores a new mark. */
    fun postMark(mark: MarkDTO): Observable<MarkDTO> =
        repository.createMark(mark)
}
