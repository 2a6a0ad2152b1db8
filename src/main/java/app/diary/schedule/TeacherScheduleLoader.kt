/*
 * Loads one week of a teacher's lessons into three lists on the view model: regular,
 * extracurricular and additional-education. It also moves the screen through loading, error and
 * loaded states. load() renders a loading state, works out the Monday-to-Sunday range around the
 * given date, checks the teacher lookup and stores a school id. It then starts the three loaders
 * with async and awaits all of them before building schedule items from the view model. Each
 * loader clears only its own list, fetches entries for the range plus their buildings, schools,
 * rooms and group data, and joins them by id into LessonUiModel entries.
 */
package app.diary.schedule

import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.diary.EducationType
import ru.talrilix.school.data.model.ui.diary.LessonUiModel
import app.lesson.types.LessonType

/**
 * One instance loads the week containing date, writing its results and view states straight into
 * the shared viewModel.
 */
class TeacherScheduleLoader(
    private val viewModel: DiaryViewModel,
    private val date: Date
) {
    /**
     * The order matters: the loading state is rendered first, and the teacher check must pass
     * before any loader runs. The final loaded state is set only after all three loaders have
     * returned.
     */
    suspend fun load() {
        val loadingState = DiaryViewState(isLoading = true)
        viewModel.uiState = loadingState
        viewModel.render(loadingState)

        // The "ru" locale makes Monday the first day of the week. Setting DAY_OF_WEEK therefore
        // moves within the Monday-start week and keeps the time of day. For a Wednesday, weekStart
        // is the Monday two days earlier and weekEnd is the Sunday four days later.
        val weekStart = Calendar.getInstance(Locale.forLanguageTag("ru")).apply {
            time = date; set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
        }.time
        val weekEnd = Calendar.getInstance(Locale.forLanguageTag("ru")).apply {
            time = date; set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY)
        }.time
        val range = Pair(weekStart, weekEnd)

        // A null teacher list renders the generic error and returns before the school id is stored
        // or any schedule is fetched.
        val teachers = viewModel.networkRepository.getTeachers(viewModel.userPreferences.getSchoolTeacherId())
        if (teachers == null) {
            val errState = DiaryViewState(
                errorMessage = viewModel.contextHolder.getString(R.string.error_system_not_available_message)
            )
            viewModel.uiState = errState
            viewModel.render(errState)
            return
        }
        // Only a null result is handled above; an empty list or a missing school falls back to
        // id 0.
        viewModel.userPreferences.setSchoolId(teachers.firstOrNull()?.school?.id ?: 0)

        // coroutineScope returns only after all three children finish. If one loader throws, the
        // others are cancelled and the exception leaves load(), so no loaded state is rendered.
        coroutineScope {
            val usualJob = async { loadUsualSchedule(range) }
            val extraJob = async { loadExtraSchedule(range) }
            val additionalJob = async { loadAdditionalSchedule(range) }
            usualJob.await(); extraJob.await(); additionalJob.await()
        }
        // A date the user has selected on the view model takes precedence over the constructor
        // date when the items are built.
        val schedules = viewModel.buildScheduleItems(viewModel.selectedDate ?: date)
        val loaded = DiaryViewState(data = schedules)
        viewModel.uiState = loaded
        viewModel.render(loaded)
    }

    /**
     * Fills viewModel.lessons from the regular timetable. A null from the schedule or building
     * fetch returns early and leaves the list empty, because it was already cleared.
     */
    private fun loadUsualSchedule(range: Pair<Date, Date>) {
        viewModel.lessons.clear()
        val repository = viewModel.networkRepository
        val schedule = repository.getScheduleModels(range.first, range.second)
        if (schedule == null) {
            showSystemNotAvailableError()
            return
        }
        // Building ids are deduplicated so each building is requested once.
        val buildingIds = schedule.mapNotNull { it.buildingId }.toSet().toList()
        val buildings = repository.getBuildings(buildingIds, null)
        if (buildings == null) {
            showSystemNotAvailableError()
            return
        }
        val schoolIds = buildings.mapNotNull { it.schoolId }
        val roomIds = schedule.mapNotNull { it.roomId }.toSet()
        val schools = repository.getSchools(schoolIds)
        val rooms = repository.getRooms(roomIds)
        // Group ids go to the repository as one comma-joined string, while rooms and schools take
        // collections.
        val groups = repository.getGroups(schedule.mapNotNull { it.groupId }.toSet().joinToString(","))
        if (schools != null && rooms != null && groups != null) {
            // The comparison with false drops both cancelled lessons and entries whose cancelled
            // flag is null.
            schedule.filter { it.cancelled == false }.forEach { model ->
                val room = rooms.firstOrNull { it.id == model.roomId }
                val building = buildings.firstOrNull { it.id == model.buildingId }
                val schoolId = building?.schoolId
                val schoolName = schools.firstOrNull { it.id == schoolId }?.shortName
                // A group matches only when both its subject and its id equal the lesson's.
                // Otherwise group is null and the group-derived fields stay null.
                val group = groups.firstOrNull { model.subjectId == it.subjectId && model.groupId == it.id }
                // A null or unparseable isoDateTime makes parse throw ParseException; that and a
                // null return both fall back to Date().
                val date = runCatching {
                    SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.forLanguageTag("ru"))
                        .parse(model.isoDateTime ?: "")
                }.getOrNull() ?: Date()
                // The end time is start plus duration in minutes: a 45-minute lesson ends
                // 2,700,000 ms later, and a missing duration makes end equal start. An unknown
                // lessonType string makes LessonType.valueOf throw, which aborts this loader and,
                // through coroutineScope, the whole load.
                viewModel.lessons.add(
                    LessonUiModel(
                        model.id, model.subjectName ?: "", model.roomId ?: -1, null, null,
                        model.roomName ?: "", room?.number ?: "", schoolName, date, Date(date.time + (model.duration ?: 0) * 60_000L),
                        model.duration ?: 0, emptyList(), false, model.lessonType?.let { LessonType.valueOf(it) } ?: LessonType.NORMAL,
                        viewModel.userPreferences.getUserType(), false, false, null, null,
                        model.teacherId ?: -1, null, model.subjectId, group?.attestationPeriodsScheduleId,
                        model.classUnitId, group?.classLevelId, model.groupId, model.groupName,
                        model.replaced ?: false, false, false, group?.isMetagroup, group?.subGroupIds,
                        group?.metaGroupClassLevelIds, group?.studentIds
                    )
                )
            }
        } else {
            // The three loaders share this shape: any null from schools, rooms or the
            // group/activity lookup drops every lesson of that kind, logs only when Timber.treeCount() is
            // positive, and then shows the generic error.
            if (Timber.treeCount() > 0) {
                Timber.e("Method return null")
            }
            showSystemNotAvailableError()
        }
    }

    /**
     * Fills viewModel.extraLessons from extracurricular groups that are tied to at least one class
     * unit.
     */
    private fun loadExtraSchedule(range: Pair<Date, Date>) {
        viewModel.extraLessons.clear()
        val repository = viewModel.networkRepository
        // only groups bound to at least one class unit
        val ecGroups = (repository.getEcGroups() ?: emptyList()).filter { !it.classUnitIds.isNullOrEmpty() }
        // With no such groups the loader returns quietly: the list stays empty and no error is
        // shown.
        if (ecGroups.isEmpty()) {
            return
        }
        val ecSchedule = repository.getEcLessons(range.first, range.second, ecGroups.map { it.id })
        if (ecSchedule == null) {
            showSystemNotAvailableError()
            return
        }
        val buildingIds = ecSchedule.mapNotNull { it.buildingId }.toSet().toList()
        val buildings = repository.getBuildings(buildingIds, null)
        if (buildings == null) {
            showSystemNotAvailableError()
            return
        }
        val schoolIds = buildings.mapNotNull { it.schoolId }
        val roomIds = ecSchedule.mapNotNull { it.roomId }.toSet()
        val schools = repository.getSchools(schoolIds)
        val rooms = repository.getRooms(roomIds)
        // Activities are requested by the ids taken from the groups. Groups without an activity id
        // are skipped.
        val activities = repository.getPagedItems(activityIds = ecGroups.mapNotNull { it.ecActivityId })
        if (schools != null && rooms != null && activities != null) {
            val activityIds = activities.map { it.id }
            // Entries are kept only if their activity was returned and they carry class units,
            // because classUnitIds.first() is read below.
            ecSchedule
                .filter { activityIds.contains(it.ecActivityId) }
                .filter { !it.classUnitIds.isNullOrEmpty() }
                .forEach { item ->
                    val room = rooms.firstOrNull { it.id == item.roomId }
                    val building = buildings.firstOrNull { it.id == item.buildingId }
                    val schoolId = building?.schoolId
                    val schoolName = schools.firstOrNull { it.id == schoolId }?.shortName
                    val group = ecGroups.firstOrNull { item.ecGroupId == it.id }
                    val activity = activities.firstOrNull { it.id == group?.ecActivityId }
                    // Date and beginTime are joined with ":00" seconds, so a beginTime of "09:15"
                    // becomes "... 09:15:00". Unlike the regular loader, a malformed value throws
                    // ParseException here instead of falling back.
                    val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.forLanguageTag("ru"))
                        .parse("${item.date} ${item.beginTime}:00") ?: Date()
                    // the duration is given as a time value; its hours and minutes give the lesson length
                    val durationDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.forLanguageTag("ru"))
                        .parse("${item.date} ${item.duration}:00") ?: Date()
                    // Hours and minutes are combined, so a duration of "01:30" yields 90.
                    val minutes = durationDate.hours * 60 + durationDate.minutes
                    // The end time is passed as null and only the minutes are given. A null
                    // item.id throws a NullPointerException at the !!, which ends this loader.
                    viewModel.extraLessons.add(
                        LessonUiModel(
                            item.id!!, activity?.name ?: "", item.roomId ?: -1, null, null,
                            room?.name ?: "", room?.number ?: "", schoolName, date, null, minutes,
                            emptyList(), false, item.lessonType?.let { LessonType.valueOf(it) } ?: LessonType.NORMAL,
                            viewModel.userPreferences.getUserType(), false, false, null, null,
                            item.teacherId ?: -1, null, activity?.id, null, item.classUnitIds?.first(),
                            group?.classLevelIds?.first(), item.ecGroupId, group?.name, false, false, false,
                            false, null, null, group?.studentIds, false, EducationType.EXTRACURRICULAR
                        )
                    )
                }
        } else {
            if (Timber.treeCount() > 0) {
                Timber.e("Method return null")
            }
            showSystemNotAvailableError()
        }
    }

    /**
     * Fills viewModel.replacedLessons from the additional-education schedule, using each entry's
     * own begin and end times.
     */
    private fun loadAdditionalSchedule(range: Pair<Date, Date>) {
        viewModel.replacedLessons.clear()
        val repository = viewModel.networkRepository
        val aeSchedule = repository.getAeLessonSchedule(range.first, range.second)
        if (aeSchedule == null) {
            showSystemNotAvailableError()
            return
        }
        val buildingIds = aeSchedule.mapNotNull { it.buildingId }.toSet().toList()
        val buildings = repository.getBuildings(buildingIds, true)
        if (buildings == null) {
            showSystemNotAvailableError()
            return
        }
        val schoolIds = buildings.mapNotNull { it.schoolId }
        val roomIds = aeSchedule.mapNotNull { it.roomId }.toSet()
        val schools = repository.getSchools(schoolIds)
        val rooms = repository.getRooms(roomIds, true)
        val aeGroups = repository.getAeGroups(null)
        // A null program list is tolerated: it is not part of the check below, and each lesson
        // then takes its name from its group.
        val programs = repository.getAeProgramList()
        if (schools != null && rooms != null && aeGroups != null) {
            // Only entries whose group id is among the returned groups are kept.
            aeSchedule.filter { item -> aeGroups.map { it.id }.contains(item.aeGroupId) }.forEach { item ->
                val room = rooms.firstOrNull { it.id == item.roomId }
                val building = buildings.firstOrNull { it.id == item.buildingId }
                val schoolId = building?.schoolId
                val schoolName = schools.firstOrNull { it.id == schoolId }?.shortName
                val group = aeGroups.firstOrNull { item.aeGroupId == it.id }
                val program = programs?.firstOrNull { it.id == item.aeProgramId }
                // The program name wins over the group name. Empty text is used when neither is
                // found.
                val name = program?.name ?: group?.name ?: ""
                val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.forLanguageTag("ru"))
                    .parse("${item.date} ${item.beginTime}:00") ?: Date()
                val endDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.forLanguageTag("ru"))
                    .parse("${item.date} ${item.endTime}:00") ?: Date()
                // The duration is fixed at 0 because the end comes from endTime. The subject slot
                // holds the program id, falling back to the entry's program id and then to 0.
                viewModel.replacedLessons.add(
                    LessonUiModel(
                        item.id!!, name, item.roomId ?: -1, null, null, room?.name ?: "",
                        room?.number ?: "", schoolName, date, endDate, 0, emptyList(), false,
                        LessonType.NORMAL, viewModel.userPreferences.getUserType(), false, false, null, null,
                        item.teacherId ?: -1, null, program?.id ?: item.aeProgramId ?: 0, null, null, null,
                        group?.id ?: 0, group?.name ?: "", false, false, false, false, null, null,
                        group?.studentProfileIds, false, EducationType.ADDITIONAL
                    )
                )
            }
        } else {
            if (Timber.treeCount() > 0) {
                Timber.e("Method return null")
            }
            showSystemNotAvailableError()
        }
    }

    /**
     * Shared by all three loaders. It sets uiState and renders the same generic message that
     * load() shows when the teacher lookup fails.
     */
    private fun showSystemNotAvailableError() {
        val errState = DiaryViewState(
            errorMessage = viewModel.contextHolder.getString(R.string.error_system_not_available_message)
        )
        viewModel.uiState = errState
        viewModel.render(errState)
    }
}
