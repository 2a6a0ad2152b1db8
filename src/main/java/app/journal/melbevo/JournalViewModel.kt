package app.journal.melbevo

import timber.log.Timber
import app.chat.data.SchoolRepository
import java.util.Date
import app.auth.session.toDateString

class JournalViewModel(private val networkRepository: SchoolRepository) {
    inner class TeacherPlanSearchFetcher(private val searchQuery: String) {
        suspend fun invokeSuspend() =
            networkRepository.searchTeacherPlans(searchQuery)
    }

    inner class EcGroupsFetcher() {
        suspend fun invokeSuspend() =
            networkRepository.getEcGroups()
    }

    inner class EdcGroupsFetcher() {
        suspend fun invokeSuspend() =
            networkRepository.getEdcGroups()
    }

    inner class AeGroupsFetcher() {
        suspend fun invokeSuspend() =
            networkRepository.getAeGroups()
    }

    /**
     * Fetchers for a regular journal group; each one reads group ids from the enclosing group and
     * calls the repository held by the outer view model.
     */
    inner class JournalGetDataCoroutine(private val group: JournalGroupUIModel) {

        inner class StudentListFetcher(private val searchQuery: String) {
            /**
             * Searches students in the group's class unit; the nulls and the two false flags leave
             * the other filters unset.
             */
            suspend fun invokeSuspend(): Any? = networkRepository.searchStudents(
                group.classUnitId,
                null,
                null,
                searchQuery,
                null,
                false,
                false
            )

        }

        inner class TeacherScheduleFetcher(
            private val dateStart: Date,
            private val dateEnd: Date
        ) {
            suspend fun invokeSuspend() =
                networkRepository.getScheduleModels(dateStart, dateEnd)
        }

        inner class GroupMarksFetcher(
            private val dateStart: Date,
            private val dateEnd: Date
        ) {
            suspend fun invokeSuspend() =
                networkRepository.getMarksPaged(dateStart, dateEnd, group.groupId)
        }

        inner class GroupAttendanceFetcher(
            private val dateStart: Date,
            private val dateEnd: Date
        ) {
            suspend fun invokeSuspend() =
                try {
                    // Failures are logged through d.d and become null, so callers get null instead
                    // of an exception when attendance cannot be loaded.
                    networkRepository.serverApi.getAttendances(
                        networkRepository.userPreferences.token,
                        dateStart.toDateString(), dateEnd.toDateString(), group.groupId
                    ).l().b
                } catch (t: Throwable) {
                    Timber.e(t)
                    null
                }
        }

        inner class GroupHomeWorkFetcher(
            private val dateStart: Date,
            private val dateEnd: Date
        ) {
            suspend fun invokeSuspend() =
                try {
                    // The fixed 1 is passed as the argument after the group id; only the first
                    // result page is requested, and any error yields null.
                    networkRepository.serverApi.getHomeworks(
                        networkRepository.userPreferences.token, dateStart.toDateString(),
                        dateEnd.toDateString(),
                        group.groupId,
                        1
                    )
                        .l().b
                } catch (t: Throwable) {
                    Timber.e(t)
                    null
                }
        }

    }

    /**
     * Fetchers for an Ec group; the marks call passes the group id as a string while attendance
     * passes it unchanged.
     */
    inner class EcDataLoadCoroutine(private val group: JournalGroupUIModel) {
        inner class EcGroupMarksFetcher(
            private val dateStart: Date,
            private val dateEnd: Date
        ) {
            suspend fun invokeSuspend() = try {
                // Requests page 1 with a page size of 1000, so a group whose range holds more than
                // 1000 marks gets only the first 1000; errors return null.
                networkRepository.serverApi.getEcMarks(
                    networkRepository.userPreferences.token,
                    dateStart.toDateString(),
                    dateEnd.toDateString(),
                    group.groupId.toString(),
                    1,
                    1000
                ).l().b
            } catch (t: Throwable) {
                Timber.e(t)
                null
            }
        }

        inner class EcGroupAttendanceFetcher(
            private val dateStart: Date,
            private val dateEnd: Date
        ) {
            suspend fun invokeSuspend() =
                try {
                    networkRepository.serverApi.getEcAttendances(
                        networkRepository.userPreferences.token, dateStart.toDateString(),
                        dateEnd.toDateString(), group.groupId
                    ).l().b
                } catch (t: Throwable) {
                    Timber.e(t)
                    null
                }
        }
    }

    inner class EdcDataLoader(private val group: JournalGroupUIModel) {
        inner class EdcScheduleFetcher(
            private val dateStart: Date,
            private val dateEnd: Date
        ) {
            /**
             * The schedule is fetched for the date range alone; the group is not passed.
             */
            suspend fun invokeSuspend() = networkRepository
                .getEdcSchedule(dateStart, dateEnd)
        }
    }

    inner class AeDataLoader(private val group: JournalGroupUIModel) {
        inner class AeGroupMarksFetcher(
            private val dateStart: Date,
            private val dateEnd: Date

        ) {
            suspend fun invokeSuspend() = try {
                // Filters by this single group and the current user's id and asks for page 1 of
                // size 50, so at most 50 records come back for the date range.
                networkRepository.serverApi.getAeAttendances(
                    networkRepository.userPreferences.token,
                    null, listOf(group.groupId), null, null,
                    1, 50, dateStart.toDateString(), dateEnd.toDateString(), null,
                    networkRepository.userPreferences.userId
                ).l().b
            } catch (t: Throwable) {
                Timber.e(t)
                null
            }
        }

        inner class AeStudentListFetcher {
            /**
             * studentIds must be non-null for groups handled here; a null list throws
             * NullPointerException instead of returning null like the fetchers above.
             */
            suspend fun invokeSuspend() = networkRepository.getStudents(
                group.studentIds!!
            )
        }

        inner class AeHomeWorkFetcher(
            private val dateStart: Date,
            private val dateEnd: Date
        ) {
            suspend fun invokeSuspend() =
                networkRepository.getAeHomeworkBetween(
                    dateStart, dateEnd, group.groupId
                )
        }
    }
}
