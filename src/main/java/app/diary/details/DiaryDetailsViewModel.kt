/*
 * Loads one diary lesson and turns network data into the state for its detail screen, with
 * homework shown as a flat list of rows for a list adapter. loadDiaryDetails is the entry point.
 * Sport lessons are built from the lesson alone; other types run parallel requests on the IO
 * dispatcher, build rows for the lesson's education type, then render one result state. Each
 * loading and result state is rendered and also stored in `state`, which downloadFile later reads
 * to fill in a saved file's local URI and type on the matching attachment row. submitHomework
 * passes studentHomeworks, which only ADDITIONAL loads fill, to the repository and then reloads.
 */
package app.diary.details

import app.chat.creation.getTeachersPage
import app.ui.adapter.Identifiable
import androidx.core.content.FileProvider
import androidx.lifecycle.viewModelScope
import app.auth3.UserPreferences
import app.chat.data.SchoolRepository
import app.resources.BaseViewModel
import app.ui.util.downloadFile
import kotlinx.coroutines.Dispatchers
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import ru.talrilix.school.R
import ru.talrilix.school.data.model.network.homework.AeStudentHomework
import ru.talrilix.school.data.model.network.homework.EcStudentHomework
import ru.talrilix.school.data.model.network.homework.HomeWorkItem
import ru.talrilix.school.data.model.network.homework.HomeworkFormModel
import ru.talrilix.school.data.model.ui.PendingDownloadFile
import ru.talrilix.school.data.model.ui.diary.EducationType
import ru.talrilix.school.data.model.ui.diary.LessonUiModel
import ru.talrilix.school.data.model.ui.diary_details.DiaryDetailsUIModel
import ru.talrilix.school.data.model.ui.diary_details.HomeworkAddUIModel
import ru.talrilix.school.data.model.ui.diary_details.HomeworkAttachUIModel
import ru.talrilix.school.data.model.ui.diary_details.HomeworkBuildUIModel
import ru.talrilix.school.data.model.ui.diary_details.HomeworkEntryAttachUIModel
import ru.talrilix.school.data.model.ui.diary_details.HomeworkTitleUIModel
import ru.talrilix.school.data.model.ui.diary_details.MarkCommentUiModel

/**
 * Reads org type, user type and the student profile id from userPreferences while building rows,
 * so the same lesson can produce different rows for different users.
 */
class DiaryDetailsViewModel(
    private val userPreferences: UserPreferences,
    val networkRepository: SchoolRepository
) : BaseViewModel<DiaryDetailsViewState>() {

    /**
     * Cleared and refilled only by ADDITIONAL loads, with every student homework fetched for the
     * week, not just the lesson's. Other lesson types leave the last contents in place, and
     * submitHomework passes the list on whatever it holds.
     */
    val studentHomeworks = mutableListOf<AeStudentHomework>()
    /**
     * Rows come in a fixed order: title, one row per file on the homework entry, then the
     * student's part. With student files the part is a build row, one row per file and, for
     * students, an add row with edit = true. Without files there is a build row only when a
     * comment exists, plus, for students, an add row whose edit flag follows the comment. Example:
     * 2 entry files, 1 student file, student user gives 1+2+1+1+1 = 6 rows; no student files,
     * empty comment, other user gives 3.
     */
    private fun buildHomeworkItems(i: HomeWorkItem): List<Identifiable> {
        val res = mutableListOf<Identifiable>()
        // Only the first entry comment is shown. hasAttachments is true only when the entry's list
        // is non-null and non-empty.
        res.add(
            HomeworkTitleUIModel(
                id = i.id,
                entryId = i.homeworkEntry?.id,
                homeworkId = i.homeworkEntry?.homework?.id,
                description = i.homeworkEntry?.description ?: "",
                homeworkComment = i.homeworkEntry?.homeworkEntryComments?.firstOrNull()?.comment,
                hasAttachments = !(i.homeworkEntry?.attachments.isNullOrEmpty()),
                orgType = userPreferences.getOrgType()
            )
        )
        // Runs only for a non-null list, so an empty list adds no rows. type starts empty and is
        // set later by downloadFile.
        i.homeworkEntry?.attachments?.also {
            res.addAll(it.map { a ->
                HomeworkEntryAttachUIModel(
                    id = i.id,
                    entryId = i.homeworkEntry?.id,
                    homeworkId = i.homeworkEntry?.homework?.id,
                    name = a.fileFileName,
                    remoteUrl = a.path,
                    type = ""
                )
            })
        }
        // Copied to a local val so the null check below smart-casts it for map.
        val attachments = i.attachments
        if (!attachments.isNullOrEmpty()) {
            // The `!!` means this path requires a homework entry with an id. A null entry throws
            // here instead of producing a row.
            res.add(
                HomeworkBuildUIModel(
                    id = i.id,
                    entryId = i.homeworkEntry?.id!!,
                    homeworkId = i.homeworkEntry?.homework?.id,
                    comment = i.comment,
                    orgType = userPreferences.getOrgType()
                )
            )
            res.addAll(attachments.map { a ->
                HomeworkAttachUIModel(
                    fileId = a.id,
                    id = i.id,
                    entryId = i.homeworkEntry?.id!!,
                    homeworkId = i.homeworkEntry?.homework?.id,
                    name = a.fileFileName,
                    remoteUrl = a.path,
                    type = "",
                    isErrored = false
                )
            })
            // Only an exact match with the literal "student" adds the add row. Every other user
            // type sees the files read-only.
            if (userPreferences.getUserType() == "student") res.add(
                HomeworkAddUIModel(
                    id = i.id,
                    entryId = i.homeworkEntry?.id!!,
                    homeworkId = i.homeworkEntry?.homework?.id,
                    edit = true,
                    orgType = userPreferences.getOrgType()
                )
            )
        } else {
            // A null or empty comment gives no build row, so only the title and entry files show
            // before the add row.
            if(!i.comment.isNullOrEmpty())
            res.add(
                HomeworkBuildUIModel(
                    id = i.id,
                    entryId = i.homeworkEntry?.id!!,
                    homeworkId = i.homeworkEntry?.homework?.id,
                    comment = i.comment,
                    orgType = userPreferences.getOrgType()
                )
            )
            // edit is true only when a comment already exists.
            if (userPreferences.getUserType() == "student") res.add(
                HomeworkAddUIModel(
                    id = i.id,
                    entryId = i.homeworkEntry?.id!!,
                    homeworkId = i.homeworkEntry?.homework?.id,
                    edit = !i.comment.isNullOrEmpty(),
                    orgType = userPreferences.getOrgType()
                )
            )
        }
        // Returns a new list that the caller flattens into homeworks or classworks.
        return res
    }

    /**
     * Holds the last stored state. downloadFile reads its data and changes attachment rows inside
     * it in place.
     */
    public override var state = DiaryDetailsViewState()

    /**
     * The state being rendered becomes the current state.
     */
    override fun prepareState(state: DiaryDetailsViewState) {
        // Every caller in this class sets `state` directly after render, so this override is not
        // the only way the field changes.
        this.state = state
    }

    /**
     * Set from outside before downloadFile is called. downloadFile reads it but never clears it,
     * so a second call downloads the same file again.
     */
    var pendingFile: PendingDownloadFile? = null

    /**
     * isRefreshing only sets isUpdating on the loading state. The result state always comes from
     * findData or from the sport builder.
     */
    fun loadDiaryDetails(lesson: LessonUiModel, isRefreshing: Boolean) {
        // Sport lessons need no network and no coroutine, so that state is rendered at once on the
        // calling thread.
        if (lesson.educationType == EducationType.SPORT) loadSportDetails(lesson)
        else viewModelScope.launch(Dispatchers.IO) {
            // The loading state has no data, so earlier content is not carried into it.
            val loadingState = DiaryDetailsViewState(isLoading = true, isUpdating = isRefreshing)
            render(loadingState)

            // Stored as well as rendered, so anything reading `state` during the load, such as
            // downloadFile, sees the empty loading data.
            state = loadingState

            // Local suspend function that turns any null network result into an error state
            // instead of throwing. The async blocks inside it are children of the enclosing
            // launch, so they share its scope and dispatcher.
            suspend fun findData(roomId: Int, timeInterval: Pair<Date, Date>): DiaryDetailsViewState {
                // The rooms lookup must finish first because the building request needs the first
                // room's buildingId. first() needs at least one room in a non-null result.
                val rooms = networkRepository.getRooms(setOf(roomId), true)
                    ?: return DiaryDetailsViewState(
                        errorMessage = contextHolder.getString(
                            R.string.error_system_not_available_message
                        )
                    )
                // The student, building and teacher requests start here and run at the same time
                // as the homework request. They are awaited together further down.
                val studentDeferred = async {
                    networkRepository.getStudent(userPreferences.getStudentProfileId())
                }
                // A missing buildingId is sent as 0, not left out of the request.
                val buildingsDeferred = async {
                    networkRepository.getBuildings(
                        listOf(rooms.first().buildingId ?: 0),
                        true
                    )
                }
                // A missing teacherId is sent as 0. The teacher name is matched by id later.
                val teachersDeferred = async {
                    networkRepository.getTeachersPage(teacherIds = listOf(lesson.teacherId ?: 0))
                }
                // Each branch gives a list of a different element type, so the mapping below casts
                // items according to the same educationType.
                val homeworkDeferred = when (lesson.educationType) {
                    EducationType.GENERAL -> async {
                        networkRepository.getHomeWorkItems(
                            dateStart = timeInterval.first,
                            dateEnd = timeInterval.second,
                            subjectId = lesson.subjectId
                        )
                    }
                    // Arguments are by position here: start date, end date, subject.
                    EducationType.EXTRACURRICULAR -> async {
                        networkRepository.getEcStudentHomework(
                            timeInterval.first,
                            timeInterval.second,
                            lesson.subjectId
                        )
                    }
                    // The preschool group lookup runs before async, so this step blocks the
                    // coroutine while the other three requests run. A null result ends the load
                    // early with the generic error.
                    EducationType.ADDITIONAL -> {
                        // Student ids come from a search by profile id. A null search result
                        // becomes an empty id list and is still passed on.
                        networkRepository.getAeGroupsByStudents(
                            networkRepository.searchStudents(
                                userPreferences.getStudentProfileId()
                            )?.map { it.id } ?: emptyList()
                        )?.let {
                            // Group ids that are null are sent as 0.
                            async {
                                networkRepository.getAeStudentHomework(
                                    timeInterval.first,
                                    timeInterval.second,
                                    it.map { it.id ?: 0 }
                                )
                            }
                        } ?: return DiaryDetailsViewState(
                            errorMessage = contextHolder.getString(
                                R.string.error_system_not_available_message
                            )
                        )
                    }
                    // loadDiaryDetails sends SPORT lessons to loadSportDetails before findData
                    // runs. This branch only gives an empty list so the when covers every type.
                    EducationType.SPORT -> async { emptyList() }
                }
                // The requests are already running, so the total wait is about the slowest
                // request, not their sum.
                val student = studentDeferred.await()
                val buildings = buildingsDeferred.await()
                val teachers = teachersDeferred.await()
                val mHomeworks = homeworkDeferred.await()

                // A null from any of the four requests discards all the others and returns the
                // single generic error message.
                if (student == null || buildings == null || teachers == null || mHomeworks == null)
                    return DiaryDetailsViewState(errorMessage = contextHolder.getString(R.string.error_system_not_available_message))
                // Homeworks and classworks are filled from the same fetched list. The lesson's
                // homeworkIds and classworkIds decide which items go where.
                val homeworks = arrayListOf<Identifiable>()
                val classworks = arrayListOf<Identifiable>()
                val comments = when(lesson.educationType) {
                    EducationType.GENERAL -> {
                        // Rows follow the order of the id list. An item is added once for each id
                        // it matches, and a null id list leaves homeworks empty.
                        lesson.homeworkIds?.forEach { homeworkId ->
                            homeworks.addAll(mHomeworks.filter {
                                (it as HomeWorkItem).homeworkEntry?.homeworkId == homeworkId
                            }.map {
                                // Items are cast to HomeWorkItem because the GENERAL request
                                // returns that type.
                                buildHomeworkItems(it as HomeWorkItem)
                            }.flatten())
                        }
                        // Uses the same matching rule with classworkIds. An item whose homeworkId
                        // is in both lists appears in both sections.
                        lesson.classworkIds?.forEach { classworkId ->
                            classworks.addAll(mHomeworks.filter {
                                (it as HomeWorkItem).homeworkEntry?.homeworkId == classworkId
                            }.map {
                                buildHomeworkItems(it as HomeWorkItem)
                            }.flatten())
                        }
                        // Comments are kept only for this scheduled lesson's id. The student
                        // record holds comments for other lessons too.
                        val lessonComments =
                            student.lessonComments.filter { it.scheduleLessonId == lesson.id }
                        lessonComments
                    }
                    EducationType.ADDITIONAL -> {
                        // Clearing first keeps only the latest ADDITIONAL load, so a repeated load
                        // does not duplicate entries.
                        studentHomeworks.clear()
                        // Unchecked cast, valid because the ADDITIONAL branch above requested
                        // AeStudentHomework.
                        studentHomeworks.addAll(mHomeworks as List<AeStudentHomework>)
                        // Matches by the nested aeHomework id, not by an id field on the entry.
                        lesson.homeworkIds?.forEach { homeworkId ->
                            homeworks.addAll(mHomeworks.filter {
                                (it as AeStudentHomework).aeHomeworkEntry?.aeHomework?.id == homeworkId
                            }.map { h ->
                                h as AeStudentHomework
                                // Builds the same row order as buildHomeworkItems but for
                                // AeStudentHomework. Null ids become -1 instead of using `!!`, so
                                // missing ids still yield rows.
                                mutableListOf<Identifiable>(
                                    HomeworkTitleUIModel(
                                        id = h.id ?: -1,
                                        entryId = h.aeHomeworkEntryId,
                                        homeworkId = h.aeHomeworkEntry?.aeHomework?.id,
                                        description = h.aeHomeworkEntry?.description
                                            ?: "",
                                        homeworkComment = h.aeHomeworkEntry?.aeHomeworkEntryComments?.firstOrNull()?.comment,
                                        hasAttachments = !(h.aeHomeworkEntry?.attachments.isNullOrEmpty()),
                                        orgType = userPreferences.getOrgType()
                                    )
                                ).apply {
                                    // Entry files here name the file through fileName, where the
                                    // other types use fileFileName.
                                    h.aeHomeworkEntry?.attachments?.also {
                                        addAll(it.map { a ->
                                            HomeworkEntryAttachUIModel(
                                                id = h.id ?: -1,
                                                entryId = h.aeHomeworkEntryId,
                                                homeworkId = h.aeHomeworkEntry?.aeHomework?.id,
                                                name = a.fileName,
                                                remoteUrl = a.path,
                                                type = ""
                                            )
                                        })
                                    }
                                    val attachments = h.attachments
                                    // The no-files branch comes first here, but the rows come out
                                    // in the same order as in buildHomeworkItems.
                                    if (attachments.isNullOrEmpty()) {
                                        // With no student files, a build row appears only when a
                                        // comment exists.
                                        if (!h.comment.isNullOrEmpty())
                                            add(
                                                HomeworkBuildUIModel(
                                                    id = h.id ?: -1,
                                                    entryId = h.aeHomeworkEntryId ?: -1,
                                                    homeworkId = h.aeHomeworkEntry?.aeHomework?.id,
                                                    comment = h.comment,
                                                    orgType = userPreferences.getOrgType()
                                                )
                                            )
                                        // Students get the add row. edit is true only when a
                                        // comment is already present.
                                        if (userPreferences.getUserType() == "student") add(
                                            HomeworkAddUIModel(
                                                id = h.id ?: -1,
                                                entryId = h.aeHomeworkEntryId
                                                    ?: -1,
                                                homeworkId = h.aeHomeworkEntry?.aeHomework?.id,
                                                edit = !h.comment.isNullOrEmpty(),
                                                orgType = userPreferences.getOrgType()
                                            )
                                        )
                                    } else {
                                        // With student files, a build row is always added, even
                                        // when the comment is null.
                                        add(
                                            HomeworkBuildUIModel(
                                                id = h.id ?: -1,
                                                entryId = h.aeHomeworkEntryId ?: -1,
                                                homeworkId = h.aeHomeworkEntry?.aeHomework?.id,
                                                comment = h.comment,
                                                orgType = userPreferences.getOrgType()
                                            )
                                        )
                                        // One row per student file. isErrored starts false, and
                                        // downloadFile later fills localUri and type.
                                        addAll(attachments.map { a ->
                                            HomeworkAttachUIModel(
                                                fileId = a.id,
                                                id = h.id ?: -1,
                                                entryId = h.aeHomeworkEntryId ?: -1,
                                                homeworkId = h.aeHomeworkEntry?.aeHomework?.id,
                                                name = a.fileName,
                                                remoteUrl = a.path,
                                                type = "",
                                                isErrored = false
                                            )
                                        })
                                        // With files present, the add row always has edit = true.
                                        if (userPreferences.getUserType() == "student") add(
                                            HomeworkAddUIModel(
                                                id = h.id ?: -1,
                                                entryId = h.aeHomeworkEntryId
                                                    ?: -1,
                                                homeworkId = h.aeHomeworkEntry?.aeHomework?.id,
                                                edit = true,
                                                orgType = userPreferences.getOrgType()
                                            )
                                        )
                                    }
                                }
                            }.flatten())
                        }
                        // A null comment list gives an empty list, so comments are never null for
                        // ADDITIONAL lessons.
                        student.aeLessonComments?.filter { it.aeScheduleItemId == lesson.id }
                            ?: emptyList()
                    }
                    // EXTRACURRICULAR homework matches by the entry's homework id. Only the
                    // homeworks section is filled. Classworks stay empty.
                    EducationType.EXTRACURRICULAR -> {
                        lesson.homeworkIds?.forEach { homeworkId ->
                            homeworks.addAll(mHomeworks.filter {
                                (it as EcStudentHomework).homeworkEntry?.homework?.id == homeworkId
                            }.map { h ->
                                h as EcStudentHomework
                                // homeworkComment is always null for this type. No entry comment
                                // is read.
                                mutableListOf<Identifiable>(
                                    HomeworkTitleUIModel(
                                        id = h.id,
                                        entryId = h.homeworkEntryId,
                                        homeworkId = h.homeworkEntry?.homework?.id,
                                        description = h.homeworkEntry?.description
                                            ?: "",
                                        homeworkComment = null,
                                        hasAttachments = !(h.homeworkEntry?.attachments.isNullOrEmpty()),
                                        orgType = userPreferences.getOrgType()
                                    )
                                ).apply {
                                    // Entry files come first, as in the other branches.
                                    h.homeworkEntry?.attachments?.also {
                                        addAll(it.map { a ->
                                            HomeworkEntryAttachUIModel(
                                                id = h.id,
                                                entryId = h.homeworkEntryId,
                                                homeworkId = h.homeworkEntry?.homework?.id,
                                                name = a.fileFileName,
                                                remoteUrl = a.path,
                                                type = ""
                                            )
                                        })
                                    }
                                    val attachments = h.attachments
                                    // Same layout as the ADDITIONAL branch, but homeworkEntryId
                                    // uses `!!`, so build and add rows require a non-null entry
                                    // id.
                                    if (attachments.isNullOrEmpty()) {
                                        if (!h.comment.isNullOrEmpty())
                                            add(
                                                HomeworkBuildUIModel(
                                                    id = h.id,
                                                    entryId = h.homeworkEntryId!!,
                                                    homeworkId = h.homeworkEntry?.homework?.id,
                                                    comment = h.comment,
                                                    orgType = userPreferences.getOrgType()
                                                )
                                            )
                                        // For students, edit follows whether a comment exists.
                                        if (userPreferences.getUserType() == "student") add(
                                            HomeworkAddUIModel(
                                                id = h.id,
                                                entryId = h.homeworkEntryId!!,
                                                homeworkId = h.homeworkEntry?.homework?.id,
                                                edit = !h.comment.isNullOrEmpty(),
                                                orgType = userPreferences.getOrgType()
                                            )
                                        )
                                    } else {
                                        add(
                                            HomeworkBuildUIModel(
                                                id = h.id,
                                                entryId = h.homeworkEntryId!!,
                                                homeworkId = h.homeworkEntry?.homework?.id,
                                                comment = h.comment,
                                                orgType = userPreferences.getOrgType()
                                            )
                                        )
                                        // Student files keep their own id as fileId alongside the
                                        // homework ids.
                                        addAll(attachments.map { a ->
                                            HomeworkAttachUIModel(
                                                fileId = a.id,
                                                id = h.id,
                                                entryId = h.homeworkEntryId!!,
                                                homeworkId = h.homeworkEntry?.homework?.id,
                                                name = a.fileFileName,
                                                remoteUrl = a.path,
                                                type = "",
                                                isErrored = false
                                            )
                                        })
                                        // With student files, students always get an editable add
                                        // row.
                                        if (userPreferences.getUserType() == "student") add(
                                            HomeworkAddUIModel(
                                                id = h.id,
                                                entryId = h.homeworkEntryId!!,
                                                homeworkId = h.homeworkEntry?.homework?.id,
                                                edit = true,
                                                orgType = userPreferences.getOrgType()
                                            )
                                        )
                                    }
                                }
                            }.flatten())
                        }
                        // EXTRACURRICULAR lessons show no lesson comments.
                        emptyList()
                    }
                    // Not reached through loadDiaryDetails. It is here so the when covers every
                    // type.
                    EducationType.SPORT -> emptyList()
                }
                // The building is the first returned building's address, or empty. gradesComments
                // keeps only grades with a non-empty comment, and a null grade id becomes -1.
                return DiaryDetailsViewState(
                    data = DiaryDetailsUIModel(
                        roomNumber = lesson.roomNumber,
                        roomName = lesson.roomName,
                        lessonType = contextHolder.getString(lesson.lessonType.label),
                        orgType = lesson.orgType.orEmpty(),
                        building = buildings.firstOrNull()?.address ?: "",
                        teacher = teachers.find {
                            // Picks the teacher whose id equals the lesson's. No match leaves the
                            // name empty.
                            it.id == lesson.teacherId
                        }?.name ?: "",
                        theme = lesson.lessonName,
                        comment = comments,
                        homeworks = homeworks,
                        classworks = classworks,
                        lesson = lesson,
                        gradesComments = lesson.grades.filter { !it.comment.isNullOrEmpty() }
                            .map { MarkCommentUiModel(id = it.id ?: -1, comment = it.comment ?: "", mark = it) }
                    )
                )
            }

            // Monday to Sunday of the lesson's week
            val timeInterval = (lesson.startTime ?: Date()).let {
                // In this locale the week starts on Monday, so setting DAY_OF_WEEK moves the date
                // inside the lesson's own week. The time of day is kept: a Wednesday 10:00 lesson
                // gives Monday 10:00 to Sunday 10:00.
                val calendarStart: Calendar =
                    Calendar.getInstance(Locale.forLanguageTag("ru")).apply {
                        // A lesson with no start time uses the current date, which gives the
                        // current week.
                        time = it
                        set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
                    }
                // Two separate Calendar instances, so setting Sunday does not move the Monday date
                // already read.
                calendarStart.time to Calendar.getInstance(Locale.forLanguageTag("ru")).apply {
                    time = it
                    set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY)
                }.time
            }
            // Only the room id is passed to findData. Everything else is read from the captured
            // lesson.
            val roomId = lesson.roomId
            // Suspends until every request finishes. findData returns either data or an error
            // state, never null.
            val state = findData(roomId, timeInterval)
            render(state)
            // The `this@` label is needed because the local val `state` shadows the property.
            this@DiaryDetailsViewModel.state = state
        }
    }

    /**
     * Builds the screen from the lesson alone. Place title and address stand in for room name and
     * building, and the teacher comes from teacherFio. Both lists are empty, comments are null,
     * and gradesComments keeps its default.
     */
    private fun loadSportDetails(lesson: LessonUiModel){
        val sportState = DiaryDetailsViewState(
            data = DiaryDetailsUIModel(
                roomNumber = lesson.roomNumber,
                roomName = lesson.placeTitle ?: "",
                lessonType = contextHolder.getString(lesson.lessonType.label),
                orgType = lesson.orgType.orEmpty(),
                building = lesson.placeAddress ?: "",
                teacher = lesson.teacherFio ?: "",
                theme = lesson.lessonName,
                comment = null,
                homeworks = ArrayList(),
                classworks = ArrayList(),
                lesson = lesson
            )
        )
        // Called on the caller's thread, with no loading state before it.
        render(sportState)
        state = sportState
    }

    /**
     * The earlier form models are optional and are passed through unchanged.
     */
    fun submitHomework(
        attachList: List<Any>,
        previousHomework: HomeworkFormModel? = null,
        previousAeHomework: AeStudentHomework? = null,
        entryId: Int,
        lesson: LessonUiModel
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // The ViewModel passes itself to the repository along with studentHomeworks as it is
            // at this moment.
            networkRepository.submitHomework(
                entryId,
                attachList,
                studentHomeworks,
                previousHomework,
                previousAeHomework,
                lesson.educationType,
                lesson.id,
                this@DiaryDetailsViewModel,
                lesson.orgType
            )
            // Runs only after submitHomework returns. The reload starts its own coroutine and
            // shows a non-refreshing loading state.
            loadDiaryDetails(lesson, false)
        }
    }

    /**
     * Saves pendingFile to device storage and renders it as attachFile. It also records the saved
     * URI and MIME type on matching attachment rows.
     */
    fun downloadFile() {
        // With no pending file, nothing is launched or rendered.
        val file = pendingFile ?: return
        viewModelScope.launch(Dispatchers.IO) {
            // Keeps the current data on screen while the download runs.
            render(DiaryDetailsViewState(isUpdating = true, data=state.data))
            // A file with a null path is treated like a failed download.
            val response = file.path?.let { networkRepository.downloadFile(it) }
            // The error state has no data, and `state` is not updated, so later downloads still
            // find their rows in the stored data.
            if(response == null) render(DiaryDetailsViewState(errorMessage =  contextHolder.getString(R.string.error_system_not_available_message)))
            else {
                // Writes the response to a file named after the pending file. A null result means
                // saving failed.
                val res = app.ui.util.downloadFile(contextHolder.context, response, file.name)
                if(res != null) {
                    // A content URI from FileProvider lets other apps open the file. The authority
                    // string must match the provider declared for the app.
                    val savedUri = FileProvider.getUriForFile(
                        contextHolder.context,
                        "ru.talrilix.school.provider", res
                    )
                    // If no MIME type is found, rows stay as they are, but the file is still
                    // rendered as attachFile.
                    val type = contextHolder.contentResolver.getType(savedUri)
                    if(type != null) {
                        // Changes rows in place in the stored data, and only the first row whose
                        // remoteUrl matches in each of the four lists.
                        state.data?.homeworks?.filterIsInstance<HomeworkEntryAttachUIModel>()
                            ?.find { it.remoteUrl == file.path }
                            ?.apply {
                                this.localUri = savedUri
                                this.type = type
                            }
                        state.data?.homeworks?.filterIsInstance<HomeworkAttachUIModel>()
                            ?.find { it.remoteUrl == file.path }
                            ?.apply {
                                this.localUri = savedUri
                                this.type = type
                            }
                        state.data?.classworks?.filterIsInstance<HomeworkEntryAttachUIModel>()
                            ?.find { it.remoteUrl == file.path }
                            ?.apply {
                                this.localUri = savedUri
                                this.type = type
                            }
                        state.data?.classworks?.filterIsInstance<HomeworkAttachUIModel>()
                            ?.find { it.remoteUrl == file.path }
                            ?.apply {
                                this.localUri = savedUri
                                this.type = type
                            }
                    }
                    // attachFile is rendered together with the updated data. `state` keeps the
                    // same object, so the changed rows are already part of it.
                    render(DiaryDetailsViewState(attachFile = res, data = state.data))
                }
                else render(DiaryDetailsViewState(errorMessage = contextHolder.getString(R.string.error_system_not_available_message)))
            }
        }
    }
}
