/*
 * Presents a book's content and relays test answers for a lesson. loadContent fills a shared
 * header map from the session, then hands the stand URL, the selected id and a copy of those
 * headers to the view. submitAnswer wraps the answer data in a TestAnswer. It stores the answer in
 * the lesson's saved state unless it came from a TS message, and it always passes the answer to
 * the MUC command handler. Saving finds the lesson conduction through the start parameters and
 * runs only when that conduction's data source is a LessonSavedStateRepository.
 */
package ru.talrilix.school.library.book_content.presenter

import app.lesson.lifecycle.LessonConductionManager
import app.lesson.lifecycle.LessonStartParams
import app.lesson.state.LessonSavedStateRepository
import app.lesson.state.TestAnswerSaveTask
import app.scheduler.SchedulerProvider
import app.session.UserSessionData
import app.stand.StandUrlProvider
import app.book.lesson.LessonTestHolder
import app.ui.settings.SettingsView
import app.auth.session.isGuest
import io.reactivex.disposables.CompositeDisposable
import moxy.InjectViewState
import moxy.MvpPresenter
import ru.talrilix.school.library.api.AuthRefresher
import ru.talrilix.school.library.api2.jabber.muc.MUCCommandHandler
import ru.talrilix.school.library.api2.model.LessonStageBookItem
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.api2.util.getUdaclHeader
import ru.talrilix.school.library.model.QuestionStatus
import ru.talrilix.school.library.model.muc.commands.TestAnswer

@InjectViewState
class BookContentPresenter(
    val userSessionData: UserSessionData,
    val authRefresher: AuthRefresher,
    val schedulerProvider: SchedulerProvider,
    val mucCommandHandler: MUCCommandHandler,
    val tsQueryParamsManager: LessonStartParams,
    private val lessonConductionManager: LessonConductionManager,
    val bookContentInteractor: LessonTestHolder,
    standStorage: StandUrlProvider
) : MvpPresenter<SettingsView>() {

    /**
     * This map is reused across loadContent calls, so each call overwrites the same keys instead
     * of starting a fresh map.
     */
    private val requestHeaders = mutableMapOf<String, String>()
    private var url: String = standStorage.lmsUrl
    var selectedId = ""
    val disposables = CompositeDisposable()

    /**
     * Returns tsQueryParamsManager.maxStudents, or 0 when it is null, so isConductionActive is
     * true only for a positive value.
     */
    fun getConductionId(): Int {
        return tsQueryParamsManager.maxStudents ?: 0
    }

    fun isConductionActive() = getConductionId() > 0

    fun loadContent(id: String) {
        selectedId = id
        requestHeaders["auth_token"] = userSessionData.authToken
        requestHeaders["user_id"] = userSessionData.userId.toString()
        requestHeaders["profile_id"] = userSessionData.profileId.toString()
        requestHeaders["clientType"] = "android"
        requestHeaders["request_method"] = "get"
        getUdaclHeader(userSessionData.type).let {
            requestHeaders["udacl"] = it
        }
        if (userSessionData.isGuest()) requestHeaders["profile_type"] = "demo"
        Tags.d("url = $url", "WEB")
        // toMap passes a snapshot, so later writes to requestHeaders do not change what the view
        // has already received.
        viewState.showMessage(url, selectedId, requestHeaders.toMap())
    }

    fun submitAnswer(
        isFromTSMessage: Boolean, baseId: String, objectId: String,
        pathType: LessonStageBookItem.PathType, testInformation: String, status: QuestionStatus,
        attempt: Int, timestamp: Long
    ) {
        val testAnswer = TestAnswer(
            baseId, objectId, pathType, testInformation, status, attempt, timestamp, null, null
        )
        if (!isFromTSMessage) // ответ, пришедший не из TS, сохраняем в состоянии урока
            sendAnswer(testAnswer)
        // This runs for every answer, after the optional local save.
        mucCommandHandler.sendAnswerCommand(testAnswer)
    }

    fun sendAnswer(answer: TestAnswer) {
        val testAnswer = TestAnswer(answer)

        // A null grade gives no conduction and so no save. Otherwise the grade is converted with
        // toInt and used as the calendar lesson id.
        val lessonConduction = tsQueryParamsManager.grade?.let { calendarLessonId ->
            lessonConductionManager.findByCalendarLessonId(calendarLessonId.toInt(), true)
        }
        val dataSource = lessonConduction?.dataSource
        // If the conduction is missing or has another kind of data source, the answer is not saved
        // locally.
        if (dataSource is LessonSavedStateRepository) {
            val saveTask = TestAnswerSaveTask(dataSource, testAnswer)
            // The save is handed to the repository's executor2 to run as a TestAnswerSaveTask.
            dataSource.executor2.execute(saveTask)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }
}
