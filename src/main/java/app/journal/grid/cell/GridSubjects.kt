/*
 * Wraps the grid's server calls for attendances, homeworks, marks, schedule items, school settings
 * and groups. Each call is piped through the SSL-error retry extensions before it reaches the
 * caller. Date bounds are formatted with DateFormats.dottedDateFormat, and a null bound becomes an
 * empty string. Every paged list query asks for page 1 with PAGE_SIZE items. The two
 * PublishSubjects are exposed for callers to push load and refresh signals; this class never emits
 * on them or subscribes to them.
 */
package app.journal.grid.cell

import app.academic.AcademicYearContext
import app.auth.session.retryCompletableOnSslError
import app.auth.session.retryObservableOnSslError
import app.lesson.modal.DateFormats
import app.stand.network.AidCookieInterceptor
import app.journal.grid.repositories.GridRepositories
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import org.threeten.bp.LocalDate
import ru.talrilix.school.library.homework.core.model.HomeworkDTO
import ru.talrilix.school.library.journal.core.model.AttendanceDTO
import ru.talrilix.school.library.journal.core.model.MarkDTO
import ru.talrilix.school.library.journal.core.model.ScheduleItemDTO
import ru.talrilix.school.library.journal.grid.core.repository.model.SchoolSettingsDTO
import ru.talrilix.school.library.mvp.models.GroupDTO

class GridSubjects(
        val repository: GridRepositories,
        val headerInterceptor: AidCookieInterceptor,
        val teacherRepository: AcademicYearContext
) {
    /**
     * A PublishSubject keeps no replay, so a subscriber that joins after a signal was emitted
     * misses that signal.
     */
    val loadSubject: PublishSubject<Unit> = PublishSubject.create<Unit>()
    val refreshSubject: PublishSubject<Unit> = PublishSubject.create<Unit>()

    /** Absences of the group (and its meta-subgroups) between the two dates. */
    fun attendances(yearId: Long, group: GroupDTO, from: LocalDate?, to: LocalDate?): Observable<List<AttendanceDTO>> =
        repository.repository.getAttendances(1, PAGE_SIZE, yearId, group.getGroupAndMetaSubgroupIds(), date(from), date(to))
            .retryObservableOnSslError()

    /** Homeworks of the group's subject, with their entries, between the two dates. */
    fun homeWorks(group: GroupDTO, from: LocalDate?, to: LocalDate?): Observable<List<HomeworkDTO>> =
        repository.repository.getHomeworks(1, PAGE_SIZE, group.id, group.subjectId, true, date(from), date(to))
            .retryObservableOnSslError()

    /**
     * Uses the same page-1, PAGE_SIZE window as the other queries. groupIds is passed to the
     * server exactly as given.
     */
    fun marks(yearId: Long, groupIds: String, from: LocalDate?, to: LocalDate?): Observable<List<MarkDTO>> =
        repository.repository.getMarks(1, PAGE_SIZE, yearId, groupIds, date(from), date(to))
            .retryObservableOnSslError()

    /**
     * Goes through repositoryEpos rather than repository, and sends no page number, only
     * PAGE_SIZE.
     */
    fun scheduleItems(yearId: Long, groupId: Int, classUnitIds: String, from: LocalDate?, to: LocalDate?): Observable<List<ScheduleItemDTO>> =
        repository.repositoryEpos.getScheduleItems(PAGE_SIZE, yearId, groupId, classUnitIds, date(from), date(to), true, true, true)
            .retryObservableOnSslError()

    /** A mark with an id is updated, one without is created; the server's copy comes back. */
    fun saveMark(mark: MarkDTO): Single<MarkDTO> {
        // The id is copied to a local so the null check can smart-cast it for updateMark.
        val id = mark.id
        val request = if (id != null) repository.repository.updateMark(id, mark) else repository.repository.createMark(mark)
        // singleOrError fails with NoSuchElementException if the request completes with no item,
        // and with IllegalArgumentException if it emits more than one.
        return request.retryObservableOnSslError().singleOrError()
    }

    /** Records a pupil's absence; the server answers with the stored record. */
    fun postAttendance(attendance: AttendanceDTO): Observable<AttendanceDTO> =
        repository.repository.createAttendance(attendance).retryObservableOnSslError()

    /**
     * The nullable id is handed to the repository unchanged, and failures are retried on SSL
     * errors like the observable calls.
     */
    fun deleteAttendance(id: Long?): io.reactivex.Completable =
        repository.repository.deleteAttendance(id).retryCompletableOnSslError()

    fun deleteMark(markId: Int?): io.reactivex.Completable =
        repository.repository.deleteMark(markId).retryCompletableOnSslError()

    fun getSchoolSettings(profileId: Int): Observable<List<SchoolSettingsDTO>> =
        repository.repository.getSchoolSettings(profileId).retryObservableOnSslError()

    /** The groups with the given comma-joined ids. */
    fun getGroups(groupIds: String): Single<List<GroupDTO>> =
        repository.repository.getGroups(groupIds, false).retryObservableOnSslError().singleOrError()

    /**
     * For example, a null `from` sends an empty string in place of a formatted date.
     */
    private fun date(date: LocalDate?): String = date?.format(DateFormats.dottedDateFormat) ?: ""

    companion object {
        /**
         * Each paged query asks only for page 1, so this value caps how many items one call can
         * return.
         */
        const val PAGE_SIZE = 1000
    }
}
