/*
 * Loads one week of a student's diary from four sources at once and publishes it as one view
 * state. load shows a loading state and finds the Monday and Sunday around the given date. It
 * fetches the student and stores its group, class unit and school ids in preferences. It then
 * launches four coroutines in the caller's scope for regular, extracurricular,
 * additional-education and sport lessons. Each one clears and refills its own list on the view
 * model, and renders an error state if a required request returns null. After joining all four, it
 * builds the schedule items and renders them.
 */
package app.diary.schedule

import app.data.loadMarksControlForm
import app.lesson.types.LessonType
import app.ui.util.GradeFormatter
import app.auth.session.formatDate
import app.auth.session.formatQueryDate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ru.talrilix.school.R
import ru.talrilix.school.data.model.network.diary.AeLessonScheduleItem
import ru.talrilix.school.data.model.network.homework.AeHomework
import ru.talrilix.school.data.model.network.homework.EcHomework
import ru.talrilix.school.data.model.network.homework.Homework
import ru.talrilix.school.data.model.network.journal.AeProgram
import ru.talrilix.school.data.model.ui.diary.EducationType
import ru.talrilix.school.data.model.ui.diary.GradeUiModel
import ru.talrilix.school.data.model.ui.diary.LessonUiModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Reads repositories, preferences and strings through viewModel and writes lesson lists and view
 * states back to it; date only selects which week is loaded.
 */
internal class StudentScheduleLoader(
    private val viewModel: DiaryViewModel,
    private val date: Date,
) {

    /**
     * Suspends until all four launched jobs have finished. It returns early, without launching
     * anything, only when the student cannot be fetched.
     */
    suspend fun load(coroutineScope: CoroutineScope) {
        val networkRepository = viewModel.networkRepository
        val userPreferences = viewModel.userPreferences

        viewModel.apply {
            // The same state object is rendered and kept in uiState, so the view model's current
            // state matches what is on screen; every later state change follows this pattern.
            val loadingState = DiaryViewState(isLoading = true)
            render(loadingState)
            uiState = loadingState
        }

        // With the Russian locale the week starts on Monday, so setting DAY_OF_WEEK to MONDAY
        // moves back to that week's Monday. For a Wednesday, the result is the Monday two days
        // earlier, with the original time of day kept. Inside this initializer, date still means
        // the constructor property, because the local is not in scope yet.
        @Suppress("NAME_SHADOWING")
        val date = Calendar.getInstance(Locale.forLanguageTag("ru")).apply {
            time = date
            set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
        }.time

        // SUNDAY resolves to the last day of the same Monday-based week, so a Wednesday maps to
        // the Sunday four days later.
        @Suppress("NAME_SHADOWING")
        val dateTo = Calendar.getInstance(Locale.forLanguageTag("ru")).apply {
            // The explicit qualifier is needed here because the local date declared above now
            // shadows the constructor property.
            time = this@StudentScheduleLoader.date

            set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY)
        }.time

        // The first element is the week's Monday and the second is its Sunday. Every request below
        // uses this pair as its period.
        @Suppress("NAME_SHADOWING")
        val dateRange = Pair(date, dateTo)

        // Without a student none of the four loaders can run, so a null result ends the load with
        // only the error state rendered.
        val student = networkRepository.getStudent(userPreferences.studentProfileId)

        if (student == null) {
            viewModel.apply {
                val errorState = DiaryViewState(
                    errorMessage = contextHolder.getString(R.string.error_system_not_available_message)
                )
                render(errorState)
                uiState = errorState
            }
            return
        }

        // These ids are cached in preferences before any job starts, so code reading them later
        // sees this student's values.
        val groupIds = student.groups.map { it.id }

        userPreferences.groupIds = groupIds

        // A student without a class unit is stored with id 0.
        val classUnitId = student.classUnit?.id ?: 0

        userPreferences.classUnitId = classUnitId

        userPreferences.schoolId = student.schoolId

        // Regular school lessons go to viewModel.lessons. The job runs concurrently with the three
        // below, and its failure does not stop them.
        val usualJob = coroutineScope.launch {
            // The list is cleared before fetching, so lessons from an earlier load are not kept
            // alongside this week's.
            viewModel.lessons.clear()

            val groupIds = student.groups.map { it.id }

            // schedule is not part of the null check below, so a null schedule produces no lessons
            // rather than an error.
            val schedule = networkRepository.getSchedule(dateRange.first, dateRange.second, groupIds)
            val marks = networkRepository.getMarksByPeriod(dateRange.first, dateRange.second)
            // formsIds is null when marks is null; orEmpty passes an empty list to the
            // control-form loader in that case.
            val formsIds = marks?.mapNotNull { it.controlFormId }
            // The set removes duplicates, so a room shared by several lessons is requested once.
            val roomIds = schedule?.mapNotNull { it.roomId }?.toSet() ?: emptySet()

            val rooms = networkRepository.getRooms(roomIds)
            val homeworks = networkRepository.getHomeWorkItems(dateRange.first, dateRange.second, null)
            val homeworksToVerify = networkRepository.getAwareJournal(dateRange.first, dateRange.second)
            val controlForms = loadMarksControlForm(networkRepository, formsIds.orEmpty())

            // Any missing response renders the error state and ends only this job; the other jobs
            // keep running.
            if (rooms == null || marks == null || homeworks == null || homeworksToVerify == null || controlForms == null) {
                viewModel.apply {
                    val errorState = DiaryViewState(data = listOf(), errorMessage = contextHolder.getString(R.string.error_system_not_available_message))
                    render(errorState)
                    uiState = errorState
                }

                return@launch
            }

            // Control forms with a non-empty deletedAt are excluded, so a mark that points at a
            // deleted form gets a null examName.
            val activeForms = controlForms.filter { it.deletedAt.isNullOrEmpty() }

            // Only items whose cancelled flag is exactly false become lessons; items with a null
            // flag are skipped as well. Each remaining item yields one LessonUiModel, in schedule
            // order.
            schedule?.filter { it.cancelled == false }?.forEach { model ->
                val hasComment = student.lessonComments.find { it.scheduleLessonId == model.id } != null
                // A lesson whose room is not among the fetched rooms gets an empty roomNumber.
                val room = rooms.find { it.id == model.roomId }

                // The list is made mutable because attendance entries are appended to the same
                // grade list below.
                val subLessons = marks.filter { it.scheduleLessonId == model.id }.map {
                    GradeUiModel(
                        grade = GradeFormatter.formatMarkValue(userPreferences.gradeType, it),
                        weight = it.weight,
                        controlFormId = it.controlFormId,
                        examName = activeForms.find { controlForm -> controlForm.id == it.controlFormId }?.name,
                        isExam = it.isExam ?: false,
                        isPoint = it.isPoint ?: false,
                        pointDate = (it.pointDate),
                        comment = it.comment
                    )
                }.toMutableList()

                // An attendance counts only if it has this lesson's id and its date string equals
                // the lesson's yyyy-MM-dd'T'HH:mm start, reformatted with formatDate. This keeps
                // records from other dates of the same schedule lesson out.
                val attendances = student.attendances.filter { attendance -> attendance.scheduleLessonId == model.id && attendance.date == (SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.forLanguageTag("ru")).parse(model.isoDateTime ?: "") ?: Date()).formatDate() }

                // Each matching attendance adds one grade entry that carries only the
                // diary_lesson_empty text and no mark fields.
                subLessons.addAll(attendances.map {
                    GradeUiModel(
                        grade = viewModel.contextHolder.getString(R.string.diary_lesson_empty),
                    )
                })

                // Homework is linked through the ids listed on the schedule item. Ids with no
                // matching homework entry are skipped.
                val filteredHomeworks = mutableListOf<Homework>()

                model.homeworksToVerify?.forEach { homeworkToVerifies ->
                    homeworks.find { homeworkItem -> homeworkItem.homeworkEntry?.homework?.id == homeworkToVerifies.id }?.homeworkEntry?.homework?.let {
                        filteredHomeworks.add(it)
                    }
                }

                // isClassRoomJob splits the linked homework into classwork (true) and homework
                // (false). For example, if one item is true and one is false, both flags are set
                // and each id list holds one id.
                val isForesightHomework = filteredHomeworks.any { it.isClassRoomJob!! }
                val isNormalHomework = filteredHomeworks.any { !it.isClassRoomJob!! }

                val clearIds = filteredHomeworks.filter { !it.isClassRoomJob!! }.map { it.id!! }
                val foresightIds = filteredHomeworks.filter { it.isClassRoomJob!! }.map { it.id!! }

                // endTime adds duration minutes to the start. For example, a start of 08:30 with
                // duration 45 gives 45 × 60000 ms later, which is 09:15. A missing duration gives
                // an end equal to the start. lessonType must name a LessonType constant, and a
                // null value falls back to NORMAL. isNoJournals depends on the whole week's
                // journal list, so it is the same for every lesson.
                val lessonUiModel = LessonUiModel(
                    id = model.id, name = model.subjectName ?: "",
                    roomId = model.roomId ?: -1,
                    roomName = model.roomName ?: "",
                    roomNumber = room?.number ?: "",
                    startTime = SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.forLanguageTag("ru")).parse(
                        model.isoDateTime ?: ""
                    ) ?: Date(),
                    endTime = SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.forLanguageTag("ru")).parse(
                        model.isoDateTime ?: ""
                    )?.let { Date(it.time + (model.duration ?: 0) * 60_000L) },
                    duration = model.duration ?: 0,
                    grades = subLessons,
                    hasComment = hasComment,
                    lessonType = model.lessonType?.let { LessonType.valueOf(it) } ?: LessonType.NORMAL,
                    orgType = userPreferences.orgType,
                    hasClasswork = isForesightHomework,
                    hasHomework = isNormalHomework,
                    homeworkIds = clearIds,
                    classworkIds = foresightIds,

                    teacherId = model.teacherId ?: -1,
                    subjectId = model.subjectId,
                    lessonName = model.lessonName,

                    replaced = model.replaced ?: false,
                    isNoJournals = homeworksToVerify.isEmpty()
                )
                // Lessons are appended in the order the schedule returned them.
                viewModel.lessons.add(lessonUiModel)
            }
        }

        // Extracurricular lessons go to viewModel.extraLessons. The journal is fetched again here
        // only to fill isNoJournals.
        val extraJob = coroutineScope.launch {
            viewModel.extraLessons.clear()

            val homeworksToVerify = networkRepository.getAwareJournal(dateRange.first, dateRange.second)
            val ecLessons = networkRepository.getEcLessonSchedule(dateRange.first, dateRange.second, listOf(student.id))

            if (ecLessons == null || homeworksToVerify == null) {
                viewModel.apply {
                    val errorState = DiaryViewState(data = listOf(), errorMessage = contextHolder.getString(R.string.error_system_not_available_message))
                    render(errorState)
                    uiState = errorState
                }

                return@launch
            }

            // Activity ids are deduplicated, and a lesson without one contributes 0 to the
            // request.
            val activityIds = ecLessons.map { it.ecActivityId ?: 0 }.toSet().toList()
            val activities = networkRepository.getPagedItems(activityIds = activityIds)

            // Group ids are stored once per lesson without deduplication.
            val ecGroupIds = ecLessons.map { it.ecGroupId }
            val ecRoomIds = ecLessons.mapNotNull { it.roomId }.toSet()

            userPreferences.ecGroupIds = ecGroupIds

            // formIds is null when marks is null. That case is caught by the check below together
            // with forms.
            val marks = networkRepository.getMarks(dateRange.first, dateRange.second)
            val formIds = marks?.mapNotNull { it.ecControlFormId }
            val rooms = networkRepository.getRooms(ecRoomIds)
            val homeworks = networkRepository.getCalendarPlansByDate(dateRange.first, dateRange.second)
            val forms = networkRepository.getStudentsByIds(formIds)

            // activities is not checked, so a null result only leaves every lesson name empty.
            if (homeworks == null || rooms == null || forms == null || marks == null) {
                viewModel.apply {
                    val errorState = DiaryViewState(data = listOf(), errorMessage = contextHolder.getString(R.string.error_system_not_available_message))
                    render(errorState)
                    uiState = errorState
                }

                return@launch
            }

            // All extracurricular lessons are kept; there is no cancellation filter here.
            ecLessons.forEach { model ->
                val hasComment = student.lessonComments.find { it.scheduleLessonId == model.id } != null
                val room = rooms.find { it.id == model.roomId }

                // Marks are matched by ecScheduleItemId. examName comes from the form with the
                // mark's ecControlFormId, while the controlFormId field takes the mark's
                // controlFormId.
                val subLessons = marks.filter { it.ecScheduleItemId == model.id }.map {
                    GradeUiModel(
                        grade = GradeFormatter.formatMarkValue(userPreferences.gradeType, it),
                        weight = it.weight,
                        controlFormId = it.controlFormId,
                        examName = forms.find { controlForm -> controlForm.id == it.ecControlFormId }?.name,
                        isExam = it.isExam ?: false,
                        isPoint = it.isPoint ?: false,
                        pointDate = (it.pointDate),
                        comment = it.comment
                    )
                }.toMutableList()

                // Unlike the regular loader, the lesson date here is date-only and is parsed with
                // yyyy-MM-dd before it is compared with the attendance date.
                val attendances = student.ecAttendances.filter { it.ecScheduleLessonId == model.id && it.date == (SimpleDateFormat("yyyy-MM-dd", Locale.forLanguageTag("ru")).parse(model.date ?: "") ?: Date()).formatDate() }

                subLessons.addAll(attendances.map {
                    GradeUiModel(
                        grade = viewModel.contextHolder.getString(R.string.diary_lesson_empty),
                    )
                })

                val filteredHomeworks = mutableListOf<EcHomework>()

                // Here homeworksToVerify on the lesson holds plain ids, which are compared
                // directly with the homework ids.
                model.homeworksToVerify?.forEach { item ->
                    homeworks.find { homework -> homework.homeworkEntry?.homework?.id == item } ?.let {
                        filteredHomeworks.add(it.homeworkEntry!!.homework!!)
                    }
                }

                // startTime joins date and beginTime with seconds appended, so 14:30 becomes
                // 14:30:00. duration is read as an hours:minutes text turned into minutes: 01:30
                // parses to 1 hour 30 minutes, which gives 90. No endTime is passed for these
                // lessons.
                val lessonUiModel = LessonUiModel(
                    name = activities?.find { it.id == model.ecActivityId }?.name ?: "",
                    id = model.id!!,
                    roomId = model.roomId ?: -1,
                    roomName = room?.name ?: "",
                    roomNumber = room?.number ?: "",
                    startTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.forLanguageTag("ru")).parse("${model.date} ${model.beginTime}:00")
                        ?: Date(),
                    grades = subLessons,
                    hasComment = hasComment,
                    lessonType = model.lessonType?.let { LessonType.valueOf(it) } ?: LessonType.NORMAL,
                    orgType = userPreferences.orgType,
                    hasHomework = !filteredHomeworks.isEmpty(),
                    hasClasswork = false,

                    homeworkIds = filteredHomeworks.map { it.id },
                    classworkIds = listOf(),
                    duration = (SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.forLanguageTag("ru")).parse("${model.date} ${model.duration}:00") ?: Date()).let { it.hours * 60 + it.minutes },

                    teacherId = model.teacherId ?: -1,
                    subjectId = model.ecActivityId,
                    lessonName = model.ecCourseCalendarLessonName,
                    replaced = false,

                    educationType = EducationType.EXTRACURRICULAR,

                    isNoJournals = homeworksToVerify.isEmpty()
                )
                // Lessons are added in the order the schedule returned them.
                viewModel.extraLessons.add(lessonUiModel)
            }
        }

        // Additional-education lessons go to viewModel.replacedLessons and are marked ADDITIONAL.
        val additionalJob = coroutineScope.launch {
            viewModel.replacedLessons.clear()

            val homeworksToVerify = networkRepository.getAwareJournal(dateRange.first, dateRange.second)
            // The search result is narrowed to profiles with the same userId as the student. Their
            // ids then drive the group, lesson and attendance lookups below.
            val filterProfiles = networkRepository.searchStudents(student.id)

            if (filterProfiles == null || homeworksToVerify == null) {
                viewModel.apply {
                    val errorState = DiaryViewState(data = listOf(), errorMessage = contextHolder.getString(R.string.error_system_not_available_message))
                    render(errorState)
                    uiState = errorState
                }

                return@launch
            }

            val filteredProfiles = filterProfiles.filter { it.userId == student.userId }
            val profileIds = filteredProfiles.map { it.id }

            userPreferences.studentProfileIds = profileIds

            // Without groups there is nothing to schedule, so a null result is treated as a
            // failure, like the checks above.
            val groups = networkRepository.getAeGroupsByStudents(profileIds) ?: run {
                viewModel.apply {
                    val errorState = DiaryViewState(data = listOf(), errorMessage = contextHolder.getString(R.string.error_system_not_available_message))
                    render(errorState)
                    uiState = errorState
                }

                return@launch
            }

            val lessons = mutableListOf<AeLessonScheduleItem>()
            val programs = mutableListOf<AeProgram>()

            // Programs are requested once per distinct school id. A null response adds nothing and
            // is not treated as an error.
            groups.map { it.schoolId }.toSet().forEach {
                programs.addAll(networkRepository.getAeProgramList(it) ?: listOf())
            }

            // Lessons are requested per group. A null group or school id is sent as 0, and a null
            // response adds no lessons.
            groups.forEach { group ->
                lessons.addAll(networkRepository.getAeLessonScheduleFiltered(dateRange.first, dateRange.second, profileIds, group.schoolId ?: 0, group.id ?: 0) ?: listOf())
            }

            val lessonRoomIds = lessons.mapNotNull { it.roomId }.toSet()

            val marks = networkRepository.getAllMarks(dateRange.first, dateRange.second)
            val formsIds = marks?.mapNotNull { it.aeControlFormId }
            val rooms = networkRepository.getRooms(lessonRoomIds, true)
            val homeworks = networkRepository.getAeStudentHomework(dateRange.first, dateRange.second, groups.map { it.id ?: 0 })
            val forms = networkRepository.getGroupsByIds(formsIds)

            // The ids below are stored in preferences only after every required response has
            // arrived.
            if (homeworks == null || rooms == null || forms == null || marks == null) {
                viewModel.apply {
                    val errorState = DiaryViewState(data = listOf(), errorMessage = contextHolder.getString(R.string.error_system_not_available_message))
                    render(errorState)
                    uiState = errorState
                }

                return@launch
            }

            userPreferences.aeGroupIds = groups.map { it.id }

            lessons.forEach { model ->
                val group = groups.first { it.id == model.aeGroupId }
                // The lesson name prefers the program that lists this group, then the group name,
                // then an empty string.
                val program = programs.find { it.aeGroupIds?.contains(group.id ?: 0) == true }
                // A null comment list leaves hasComment false.
                val hasComment = student.aeLessonComments?.find { it.aeScheduleItemId == model.id } != null
                val room = rooms.find { it.id == model.roomId }

                val subLessons = marks.filter { it.aeLessonId == model.id }.map {
                    GradeUiModel(
                        grade = GradeFormatter.formatMarkValue(userPreferences.gradeType, it),
                        weight = it.weight,
                        controlFormId = it.aeControlFormId,
                        examName = forms.find { controlForm -> controlForm.id == it.aeControlFormId }?.name,
                        isExam = it.isExam ?: false,
                        isPoint = it.isPoint ?: false,
                        pointDate = (it.pointDate),
                        comment = it.comment
                    )
                }.toMutableList()

                // Attendances of all the student's profiles are taken into account
                val attendances = filteredProfiles.flatMap { it.aeAttendances }.filter { it.aeLessonId == model.id }

                // As in the other loaders, each attendance adds a text-only grade entry.
                subLessons.addAll(attendances.map {
                    GradeUiModel(
                        grade = viewModel.contextHolder.getString(R.string.diary_lesson_empty),
                    )
                })

                val filteredHomeworks = mutableListOf<AeHomework>()

                // Homework is tied to the lesson through aeScheduleItemId on the homework, not
                // through ids stored on the lesson.
                homeworks.filter { it.aeHomeworkEntry?.aeHomework?.aeScheduleItemId == model.id }.forEach { item ->
                    item.aeHomeworkEntry?.aeHomework?.let {
                        filteredHomeworks.add(it)
                    }
                }

                // endTime is parsed from the lesson's own end time rather than computed from a
                // duration. Homework with a null id is listed as 0.
                val lessonUiModel = LessonUiModel(
                    id = model.id!!,
                    name = program?.name ?: group.name ?: "",
                    roomId = model.roomId ?: -1,
                    roomName = room?.name ?: "",
                    roomNumber = room?.number ?: "",
                    startTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.forLanguageTag("ru")).parse("${model.date} ${model.beginTime}:00")
                        ?: Date(),
                    grades = subLessons,
                    hasComment = hasComment,
                    lessonType = LessonType.NORMAL,
                    orgType = userPreferences.orgType,
                    hasHomework = !filteredHomeworks.isEmpty(),
                    hasClasswork = false,

                    homeworkIds = filteredHomeworks.map { it.id ?: 0 },
                    classworkIds = listOf(),
                    endTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.forLanguageTag("ru")).parse("${model.date} ${model.endTime}:00")
                        ?: Date(),

                    teacherId = model.teacherId ?: -1,
                    subjectId = program?.id ?: 0,
                    aeGroupId = model.aeGroupId,
                    lessonName = model.aeLessonName,
                    replaced = false,

                    educationType = EducationType.ADDITIONAL,

                    isNoJournals = homeworksToVerify.isEmpty()
                )
                // Lessons keep the order of the group-by-group fetch.
                viewModel.replacedLessons.add(lessonUiModel)
            }
        }

        // Sport sessions go to viewModel.cancelledLessons and are marked SPORT.
        val sportJob = coroutineScope.launch {
            viewModel.cancelledLessons.clear()

            // The student's user id is sent only when the preferences mark the user as a parent;
            // otherwise the filter is null.
            val lessons = networkRepository.getSportSchedule(
                dateRange.first.formatQueryDate(),
                dateRange.second.formatQueryDate(),
                if (userPreferences.isParent) student.userId.toString() else null
            )

            if (lessons == null) {
                viewModel.apply {
                    val errorState = DiaryViewState(data = listOf(), errorMessage = contextHolder.getString(R.string.error_system_not_available_message))
                    render(errorState)
                    uiState = errorState
                }

                return@launch
            }

            lessons.forEach { model ->
                val gradeModels = if (model.isAttended == false) {
                    listOf(GradeUiModel(
                        grade = viewModel.contextHolder.getString(R.string.diary_lesson_empty),
                        absenceReason = model.absenceReason
                    ))
                } else {
                    listOf()
                }
                // Sport sessions have no room, so roomId and teacherId are -1 and the place fields
                // describe the location instead.
                val lessonUiModel = LessonUiModel(
                        id = model.id,
                        name = model.title ?: "",
                        roomId = -1,
                        placeAddress = model.placeAddress,
                        placeTitle = model.placeTitle,
                        roomName = "",
                        roomNumber =  "",
                        startTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.forLanguageTag("ru")).parse("${model.date} ${model.beginTime}:00")
                            ?: Date(),
                        grades = gradeModels,
                        lessonType = LessonType.NORMAL,
                        orgType = userPreferences.orgType,

                        endTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.forLanguageTag("ru")).parse("${model.date} ${model.endTime}:00")
                            ?: Date(),

                        teacherId = -1,
                        educationType = EducationType.SPORT
                    )

                viewModel.cancelledLessons.add(lessonUiModel)
            }
        }

        // All four jobs already run concurrently; the joins only wait, so the lists are complete
        // before items are built from them.
        usualJob.join()
        extraJob.join()
        additionalJob.join()
        sportJob.join()

        // The sport schedule is awaited before the items are built
        val items = viewModel.buildScheduleItems(viewModel.selectedDate ?: this.date)

        // Items are built for selectedDate when one is set, otherwise for the loader's own date.
        // The loaded state then replaces the loading state shown at the start.
        viewModel.apply {
            val loadedState = DiaryViewState(data = items)
            render(loadedState)
            uiState = loadedState
        }
    }
}
