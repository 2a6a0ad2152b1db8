package app.lesson.lifecycle

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import app.book.BookContentCache
import app.core.App
import app.isOneOf
import app.isTeacherSession
import app.lesson.conduction.listener.EmptyLessonStateListener
import app.pupil.lesson.event.CheckingComponentsForTeacherState
import app.pupil.lesson.event.CheckingLessonInProgressState
import app.lesson.lifecycle.state.ConductionStep
import app.pupil.lesson.event.CreatingCalendarLessonState
import app.pupil.lesson.event.EnteringRoomState
import app.pupil.lesson.event.FailedToPerformOperationState
import app.pupil.lesson.event.FailedToPerformOperationState.FailedOperation
import app.pupil.lesson.event.InRoomWhileAnotherLessonState
import app.pupil.lesson.event.LessonState
import app.pupil.lesson.event.LifecycleFinishedState
import app.pupil.lesson.event.LifecycleFinishedState.LifecycleFinishReason
import app.pupil.lesson.event.ListeningMessagesState
import app.pupil.lesson.event.LoadingEntitiesAtStartState
import app.pupil.lesson.event.LoadingLessonStagesState
import app.pupil.lesson.event.MucRoomDestroyedState
import app.pupil.lesson.event.OpeningActivityState
import app.pupil.lesson.event.TryingToPreserveActivityState
import app.pupil.lesson.event.UpdatingLessonStatusState
import app.pupil.lesson.event.WaitingEntitiesInitializedState
import app.pupil.lesson.event.WaitingTeacherOnlineState
import app.pupil.lesson.event.WrecklyBrokenState
import app.auth.session.retryObservableOnSslError
import app.lesson.state.LessonConductionStateTask
import app.session2.TextBookProvider
import app.lesson.modal.EventDispatcher
import app.lesson.modal.LessonComponentsCallback
import app.lesson.modal.StoreHolder
import app.util.TextBooksResultRunnable
import f.a.a.a.n2.logging.CrashReporter
import io.reactivex.rxkotlin.addTo
import ru.talrilix.school.R
import ru.talrilix.school.library.api.model.lesson.CalendarLesson
import ru.talrilix.school.library.api2.jabber.JabberMessageParser
import ru.talrilix.school.library.api2.model.LessonStageBookItem
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.book_content.model.ContentEntry
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction
import ru.talrilix.school.library.model.EntityType
import ru.talrilix.school.library.model.TextBook
import ru.talrilix.school.library.model.TextbookComponent
import ru.talrilix.school.library.model.muc.BaseInfo
import ru.talrilix.school.library.model.muc.commands.CheckBaseLoaded
import java.util.ArrayList
import java.util.Collections
import java.util.HashSet

class LessonConductionManager {

    inner class LessonStateHandler : EmptyLessonStateListener() {
        val abortingFailures = arrayOf(
                LifecycleFinishReason.FAILED_TO_ENTER_ROOM,
                LifecycleFinishReason.FAILED_TO_FIND_CALENDAR_LESSON_BY_LESSON_ID,
                LifecycleFinishReason.UNSUPPORTED_LESSON_STAGE_TYPE
        )

        fun verifyLessonStatus(conduction: LessonConduction, oldState: LessonState,
                               message: String?, stateAtStart: LessonState) {
            // Identity comparison: if the conduction moved to another state while the request was
            // in flight, the late failure must not overwrite that newer state.
            if (conduction.state !== stateAtStart) {
                // значит, статус урока поменялся с момента начала асинхронной операции, которая завершилась неудачно
                Tags.d("Статус урока поменялся с момента начала асинхронной операции, " +
                        "которая завершилась неудачно, " +
                        "не обновляем статус на FailedToPerformOperation", "LESSON_LIFECYCLE")
            } else if (conduction.state is TryingToPreserveActivityState) {
                Tags.w("Не обрабатываем неудачную попытку проверить статус урока, " +
                        "поскольку уже перевели урок в TryingToPreserveActivity.", "LESSON_LIFECYCLE")
            } else {
                // After a wreck or preserve-activity state the failure is counted against the
                // after-disconnect operation; otherwise it counts against the before-entering-room
                // operation, so each keeps its own retry budget.
                val operation = if (oldState is TryingToPreserveActivityState
                        || oldState is WrecklyBrokenState)
                    FailedOperation.CHECKING_LESSON_IS_IN_PROGRESS_AFTER_WRECK_DISCONNECT
                else
                    FailedOperation.CHECKING_LESSON_IS_IN_PROGRESS_BEFORE_ENTERED_ROOM
                // With message "timeout" the reason becomes "Не удалось выполнить операцию.,
                // timeout"; with a null message no suffix is added.
                conduction.setState(FailedToPerformOperationState(operation, null),
                        StringBuilder("Не удалось выполнить операцию.")
                                .append(if (message != null) ", $message" else "")
                                .toString(),
                        5)
            }
        }

        fun showMessage(id: Int, conduction: LessonConduction) {
            val message = App.res.getString(id)
            showMessageOnUi(message, conduction)
        }

        fun showMessageOnUi(message: String?, conduction: LessonConduction) {
            val lifecycleFinishedDialogAction = LifecycleFinishedDialogAction(message, conduction)
            // The finish dialog is run directly on the main thread, and otherwise posted there.
            if (App.isMainThread()) {
                lifecycleFinishedDialogAction()
            } else {
                App.runOnMainThread(lifecycleFinishedDialogAction)
            }
        }

        @SuppressLint("CheckResult")
        fun loadCalendarLesson(conduction: LessonConduction, oldState: LessonState, lesson: CalendarLesson) {
            val state = conduction.state
            // The state is captured before the async call so the error handler can tell whether
            // the conduction moved on in the meantime.
            val disposable = lmsRepository.getCalendarLesson(lesson.id)
                    .m(schedulerProvider.scheduler())
                    .q(LessonStatusHandler(this, conduction, lesson),
                            CheckLessonErrorHandler(this, conduction, oldState, state))
            disposable.addTo(compositeDisposable)
            // Reaching this point from the components check means that check succeeded, so its
            // retry budget is restored.
            if (oldState is CheckingComponentsForTeacherState) {
                conduction.resetRetriesLeft(FailedOperation.CHECKING_LESSON_COMPONENTS_FOR_TEACHER)
            }
        }

        fun updateLessonStatus(status: CalendarLesson.Status, lesson: CalendarLesson?) {
            // A null lesson is reported rather than sent, so no status update goes out without a
            // lesson id.
            if (lesson == null) {
                CrashReporter.reportMessage("Not updating status", "LESSON_LIFECYCLE")
            } else {
                lmsRepository.updateCalendarLessonStatus(lesson.id, status).addTo(compositeDisposable)
            }
        }

        override fun onCheckingLessonComponentsForTeacher(conduction: LessonConduction, oldState: LessonState,
                                                          newState: CheckingComponentsForTeacherState) {
            super.onCheckingLessonComponentsForTeacher(conduction, oldState, newState)
            // Nothing is started once the session is destroyed.
            if (sessionDestroyedState.get()) {
                return
            }
            val currentProfile = userProfile
            val lessonTemplate = currentProfile?.getLessonTemplateById(conduction.lessonTemplateId)
            if (lessonTemplate == null) {
                Tags.w("OnCheckingLessoncomponentsForTeacher: lesson template is null", "LESSON_LIFECYCLE")
                return
            }
            val lce = LoadComponentsCallback(conduction, lessonTemplate)

            // The set de-duplicates base ids, so a base used by several stage items is checked
            // once.
            val baseInfos = HashSet<BaseInfo>()
            for (stage in lessonTemplate.lessonStages.stages) {
                for (item in stage.lessonStageBookItems) {
                    // Only datf items that are neither stubbed nor epub have a base to check.
                    if (LessonStageBookItem.PathType.isDatf(item.pathType)
                            && !item.isStubbed
                            && !item.isEpub) {
                        val baseId = ContentEntry.getBaseId(item.contentPath)
                        // Items whose path yields no base id are logged and skipped instead of
                        // failing the whole check.
                        if (TextUtils.isEmpty(baseId)) {
                            Tags.w("Can't get baseId from lessonStageBookItem: $item", "BASES_DOWNLOADING")
                            continue
                        }
                        baseInfos.add(BaseInfo(baseId))
                    }
                }
            }

            val existingTextbookPaths = CheckBaseLoaded.BookPath.from(lessonTemplate.usedMaterialsSet)
            val usedBases = if (existingTextbookPaths != null) ArrayList(existingTextbookPaths) else null

            val lessonTemplateId = lessonTemplate.id
            val infosList = ArrayList(baseInfos)
            Tags.d(StringBuilder("Для урока нужны компоненты: ")
                    .append(BaseInfo.getIdsString(infosList))
                    .append(". Выясним, какие из них необходимо загрузить.")
                    .toString(), "LESSON_LIFECYCLE")
            val bookIds = HashSet<Long>()
            for (baseInfo in infosList) {
                if (TextUtils.isEmpty(baseInfo.baseId)) {
                    continue
                }
                val baseIdLong = BookContentCache.parseHexId(baseInfo.baseId)
                // -1 from parseHexId marks an id that could not be parsed; such ids are left out
                // of bookIds.
                if (baseIdLong != -1L) {
                    bookIds.add(baseIdLong)
                }
            }

            val callback = LessonComponentsCallback(bookIds, usedBases, lce)
            // After logout the check stops here, and the callback is never invoked.
            if (!StoreHolder.store.isLoggedIn) {
                Tags.w("Вылогинились на момент проверки доступности баз - не доводим проверку до конца.",
                        Throwable(),
                        "LESSON_LIFECYCLE")
            } else {
                // The profile is read again here, so textbooks are taken from the latest template,
                // not the one read at the start.
                val currentProfile = TextBookProvider.getCurrentProfile()
                val updatedLessonTemplate = currentProfile.getLessonTemplateById(lessonTemplateId)
                val textBooksFromTemplate = updatedLessonTemplate?.textBooks
                // With no textbooks in the template, books are rebuilt from the used material
                // paths: known components are taken from the store, and unknown ones go into one
                // shared artificial book.
                if (textBooksFromTemplate == null || textBooksFromTemplate.isEmpty()) {
                    val result = HashSet<TextBook>()
                    var previewBook: TextBook? = null
                    if (usedBases != null) {
                        for (path in usedBases) {
                            val longBaseId = path.longBaseId
                            val store = StoreHolder.store
                            // The store lookup is done while holding the store's lock.
                            val pair = synchronized(store) {
                                store.findComponentPair(longBaseId, null)
                            }
                            if (pair == null) {
                                if (previewBook == null) {
                                    previewBook = TextBook.createNewArtifical()
                                    result.add(previewBook)
                                }
                                previewBook.addComponent(TextbookComponent.from(path))
                            } else {
                                // A found component takes the version recorded in the template
                                // path.
                                pair.second.version = path.baseVersion
                                result.add(pair.first)
                            }
                        }
                    }

                    // The artificial book is prepared and put into the store before the callback
                    // sees it.
                    if (previewBook != null) {
                        TextBook.prepareTextBooks(Collections.singletonList(previewBook))
                        StoreHolder.store.putTextBook(previewBook)
                    }

                    // The result is posted, so the callback runs later and never inside this
                    // listener call.
                    App.post(TextBooksResultRunnable(callback, result))
                } else {
                    App.post { callback.onSuccess(textBooksFromTemplate) }
                }
            }
        }

        override fun onCheckingLessonIsInProgress(conduction: LessonConduction, oldState: LessonState, newState: CheckingLessonInProgressState) {
            super.onCheckingLessonIsInProgress(conduction, oldState, newState)
            Log.d("LESSON_LIFECYCLE", "Получаем с сервера актуальный статус урока.")
            if (sessionDestroyedState.get()) return
            val currentProfile = userProfile
            val lesson = currentProfile?.getCalendarLessonByCalendarLessonId(conduction.calendarLessonId)
            // If the profile has no such lesson, the calendar lesson id is parsed from the room
            // name and the lesson is loaded from the server.
            if (lesson == null) { // нет такого урока в профиле - запрашиваем с сервера
                Tags.e("calendarLesson is null, falling back to loadCalendarLessonFromServer",
                        Throwable(), "LESSON_LIFECYCLE")
                val lessonId = JabberMessageParser.parseCalendarLessonIdFromRoom(conduction.room)
                if (lessonId != null) {
                    val state = conduction.state
                    val disposable = (lmsRepository.api.loadCalendarLesson(lessonId.toInt())
                            .retryObservableOnSslError())
                            .m(schedulerProvider.scheduler())
                            .q(LessonAddedHandler(this, conduction, oldState),
                                    ConductionErrorHandler(this, conduction, oldState, state))
                    disposable.addTo(compositeDisposable)
                } else {
                    Tags.e("Во время проверки урока на статус IS_IN_PROGRESS не смогли получить calendarLessonId для последующей загрузки calendarLessons",
                            "LESSON_LIFECYCLE")
                }
            } else loadCalendarLesson(conduction, oldState, lesson)
        }

        @SuppressLint("CheckResult")
        override fun onCreatingCalendarLesson(conduction: LessonConduction, oldState: LessonState, newState: CreatingCalendarLessonState) {
            super.onCreatingCalendarLesson(conduction, oldState, newState)
            conduction.lessonTemplateId
        }

        override fun onEnteringRoom(conduction: LessonConduction, oldState: LessonState, newState: EnteringRoomState) {
            super.onEnteringRoom(conduction, oldState, newState)
            // Leaving the status check successfully restores both of its retry budgets; coming
            // from a status update restores only the before-room budget.
            if (oldState is CheckingLessonInProgressState) {
                conduction.resetRetriesLeft(FailedOperation.CHECKING_LESSON_IS_IN_PROGRESS_BEFORE_ENTERED_ROOM)
                conduction.resetRetriesLeft(FailedOperation.CHECKING_LESSON_IS_IN_PROGRESS_AFTER_WRECK_DISCONNECT)
            } else if (oldState is UpdatingLessonStatusState) {
                conduction.resetRetriesLeft(FailedOperation.CHECKING_LESSON_IS_IN_PROGRESS_BEFORE_ENTERED_ROOM)
            }
        }

        override fun onFailedToPerformOperation(conduction: LessonConduction, oldState: LessonState,
                                                newState: FailedToPerformOperationState) {
            super.onFailedToPerformOperation(conduction, oldState, newState)
            // ordinals of FailedOperation
            when (newState.which?.ordinal) {
                3 -> conduction.resetRoster()
                4 -> conduction.turnOffWaitingInviteTimeout()
            }
            // which is asserted non-null here and throws if the failure state carries no
            // operation.
            if (newState.which!!.isTechnicallyPossibleToRetry) {
                Tags.d("Есть техническая возможность повторить операцию.", "LESSON_LIFECYCLE")
                // Each retry uses up one attempt and runs after 5000 ms; once no attempts are left
                // the failure timeout is posted instead.
                if (conduction.canRetry(newState.which)) {
                    conduction.decrementRetriesLeft(newState.which)
                    App.postDelayed(RetryOperationAction(conduction, newState), 5000)
                } else {
                    App.mainHandler?.post(FailureTimeoutRunnable(conduction, newState))
                }
            } else {
                Tags.d("Остаемся в состоянии " + newState + " до появления технической возможности повторить операцию.", "LESSON_LIFECYCLE")
            }
        }

        override fun onInRoomWhileAnotherLessonInProgress(conduction: LessonConduction, oldState: LessonState, newState: InRoomWhileAnotherLessonState) {
            super.onInRoomWhileAnotherLessonInProgress(conduction, oldState, newState)
        }

        override fun onLifecycleFinished(conduction: LessonConduction, oldState: LessonState, newState: LifecycleFinishedState?) {
            super.onLifecycleFinished(conduction, oldState, newState)
            val message = StringBuilder("Удаляем экземпляр ведения урока ")
                    .append(conduction.lessonTemplateId)
                    .append(" - ")
                    .append(conduction.calendarLessonId)
                    .toString()
            Tags.logMilestone(message, *Tags.LESSON_TAGS)
            // The conduction is looked up by room; failing to remove it is logged but does not
            // stop the finishing steps.
            val removed = conductions.remove(conduction.room) != null
            if (!removed) {
                Tags.w("Пытаемся удалить ведение урока, которого нет на момент удаления: $conduction",
                        Throwable(),
                        "LESSON_LIFECYCLE")
            }
            if (activeConduction === conduction) {
                releaseActiveConduction(conduction)
            } else {
                Tags.d("Завершаемый урок не является текущим, не выполняем releaseActiveConduction.", "LESSON_LIFECYCLE")
            }
            // When no conductions are left a broadcast is sent; otherwise the first remaining one
            // becomes active.
            if (conductions.isEmpty()) {
                val intent = Intent("ru.talrilix.school.library.ACTION_LESSON_LIFECYCLE_FINISHED")
                App.application.sendBroadcast(intent)
            } else {
                activeConduction = conductions.values.first()
            }
            val lesson = conduction.getCalendarLesson(true)
            // локально обновляем статус
            lesson?.setNewStatus(CalendarLesson.Status.FINISHED)

            // For aborting reasons the server status is set to FINISHED, the start error dialog is
            // shown, and the Jabber state subscription is dropped.
            if (isOneOf(newState?.reason, *abortingFailures)) {
                updateLessonStatus(CalendarLesson.Status.FINISHED, lesson)
                EventDispatcher.dispatch(EventDispatcher.EventType.SHOW_START_LESSON_ERROR_DIALOG)
                unsubscribeFromJabberState(this@LessonConductionManager)
            }

            // ordinals of LifecycleFinishReason
            when (newState?.reason?.ordinal) {
                1 -> showMessage(if (conduction.isPreview) R.string.start_preview_failure else R.string.start_lesson_failure, conduction)
                4 -> {
                    showMessage(R.string.lifecycle_finished_entities_unavailable, conduction)
                }
                6 -> {
                    if (!conduction.isPreview) {
                        if (lesson != null) {
                            lmsRepository.updateCalendarLessonStatus(lesson.id, CalendarLesson.Status.FINISHED)
                                    .addTo(compositeDisposable)
                        }
                    }
                    showMessage(R.string.lifecycle_finished_zero_valid_stages_left, conduction)
                }
                8 -> {
                    showMessage(R.string.failed_to_update_calendar_lesson_status, conduction)
                }
                10 -> {
                    showMessage(R.string.unsupported_lesson_stage_type, conduction)
                    CrashReporter.reportMessage("UNSUPPORTED_LESSON_STAGE_TYPE не должен вылетать никогда, ведь мы проверяем все этапы перед входом в урок!", "LESSON_LIFECYCLE")
                }
                12 -> {
                    showMessage(R.string.failed_to_enter_room, conduction)
                }
                13 -> {
                    showMessage(R.string.error_in_app_logic, conduction)
                    CrashReporter.reportMessage("ERROR_IN_APP_LOGIC", "LESSON_LIFECYCLE")
                }
                21 -> {
                    showMessage(R.string.failed_to_create_calendar_lesson_on_server, conduction)
                }
                22 -> showMessage(R.string.empty_lesson_stages, conduction)
                23 -> showMessage(if (isTeacherSession(userSessionData)) R.string.cannot_load_some_bases_from_scenario_teacher else R.string.cannot_load_some_bases_from_scenario_pupil, conduction)
                24 -> {
                    val text = App.res.getString(R.string.waiting_teacher_online_timeout,
                            conduction.calendarLessonId)
                    showMessageOnUi(text, conduction)
                }
                25 -> {
                    showMessage(R.string.lifecycle_finished_waiting_invite_timeout, conduction)
                    // The server status goes back to NEW only when this client pressed the start
                    // button itself.
                    if (conduction.scenario === LessonConduction.Scenario.START_LESSON_BUTTON) {
                        Tags.d("Апдейтим статус урока на сервере, т.к. сами же пытались его начать.", "LESSON_LIFECYCLE")
                        val lesson1 = conduction.getCalendarLesson(false)
                        val lessonId = lesson1?.id
                        if (lessonId != null) {
                            lmsRepository.updateCalendarLessonStatus(lessonId.toInt(), CalendarLesson.Status.NEW)
                                    .addTo(compositeDisposable)
                        } else {
                            Tags.e("CalendarLessonId == null", "LESSON_LIFECYCLE")
                        }
                    } else {
                        Tags.w(StringBuilder("Почему мы завершаем урок по причине таймаута ожидания инвайта, ")
                                .append("если мы сами не начинали этот урок (сценарий жизненного цикла - ")
                                .append(conduction.scenario)
                                .append(")?")
                                .toString(), "LESSON_LIFECYCLE")
                    }
                }
                26 -> {
                    val text = App.application.getString(R.string.failed_to_load_entities_at_start,
                            conduction.calendarLessonId)
                    showMessageOnUi(text, conduction)
                }
                27 -> {
                    showMessage(R.string.lesson_lifecycle_unsupported_user_type, conduction)
                }
            }
            // Saved state is cleared on the data source's own executor, and never for previews.
            if (!conduction.isPreview) {
                val dataSource = conduction.dataSource
                if (dataSource != null) {
                    Tags.d("Затираем сохраненное состояние урока", "LESSON_SAVED_STATE", "IN_LESSON")
                    val newTask = object : Runnable {
                        override fun run() {
                            dataSource.clearSavedState()
                        }
                    }
                    dataSource.executor.execute(newTask)
                }
            }
            // The finished event is dispatched only when this call really removed the conduction,
            // so a repeated finish does not fire it twice.
            if (removed) {
                if (App.isMainThread()) {
                    EventDispatcher.dispatch(EventDispatcher.EventType.LESSON_CONDUCTION_LIFECYCLE_FINISHED)
                } else {
                    App.runOnMainThread(ConductionFinishedAction)
                }
            }
        }

        override fun onListeningMessages(conduction: LessonConduction, oldState: LessonState, newState: ListeningMessagesState) {
            super.onListeningMessages(conduction, oldState, newState)
            conduction.setReconnectingOrWaitingReconnect(false) // подключились
            conduction.setReconnectingAfterRelogin(false)
            conduction.setSwitchingTo(false)
        }

        override fun onLoadingEntitiesAtStart(conduction: LessonConduction, oldState: LessonState, newState: LoadingEntitiesAtStartState) {
            super.onLoadingEntitiesAtStart(conduction, oldState, newState)
            loadConductionForInvitation(this@LessonConductionManager, newState.info)
        }

        @SuppressLint("CheckResult")
        override fun onLoadingLessonStages(conduction: LessonConduction, oldState: LessonState, newState: LoadingLessonStagesState) {
            super.onLoadingLessonStages(conduction, oldState, newState)
            val lessonTemplateId: Int
            // A positive id is used directly; otherwise it is taken from the template, and without
            // one, stages are not loaded.
            if (conduction.lessonTemplateId > 0) {
                lessonTemplateId = conduction.lessonTemplateId
            } else {
                val lessonTemplate = conduction.getLessonTemplate(false)
                if (lessonTemplate == null) {
                    Tags.e("Нет возможности получить LessonTemplate id для получения LessonStages", "LESSON_LIFECYCLE")
                    return
                }
                lessonTemplateId = lessonTemplate.id
            }
            val disposable = lmsRepository
                    .getLessonTemplate(lessonTemplateId, true)
                    .m(schedulerProvider.scheduler())
                    .q(TemplateReloader(this, conduction, newState), StageLoadErrorLogger)
            disposable.addTo(compositeDisposable)
        }

        override fun onMucRoomDestroyed(conduction: LessonConduction, oldState: LessonState, newState: MucRoomDestroyedState) {
            super.onMucRoomDestroyed(conduction, oldState, newState)
            // A destroyed room is handled only after a wreck, with a 100 ms delay.
            if (oldState is WrecklyBrokenState) {
                App.postDelayed(MucRoomDestroyedAction(conduction), 100)
            }
        }

        override fun onOpeningActivity(conduction: LessonConduction, oldState: LessonState, newState: OpeningActivityState) {
            super.onOpeningActivity(conduction, oldState, newState)
            unsubscribeFromJabberState(this@LessonConductionManager)
            conduction.resetRetriesLeft(FailedOperation.ENTERING_ROOM)
            if (!conduction.isReceivedInvite) {
                conduction.setReceivedInvite()
            }
            if (!conduction.isPreview) {
                val lessonEntity = conduction.getCalendarLesson(false)
                lessonEntity?.setNewStatus(CalendarLesson.Status.IN_PROGRESS)
            }
        }

        override fun onPostLifecycleFinished(conduction: LessonConduction, oldState: LessonState, newState: LifecycleFinishedState) {
            super.onPostLifecycleFinished(conduction, oldState, newState)
            // Ordinals of ConductionStep decide whether the room is left once the lifecycle is
            // finished; leaving starts as true, and each branch that must stay in the room clears
            // it.
            var shouldLeave = true
            val historyItem = conduction.historyItem
            // ordinals of ConductionStep
            when (historyItem.step.ordinal) {
                // These steps never leave the room: shouldLeave is set to false for all of them.
                0, 1, 2, 3, 5, 6, 7, 8, 19, 20 -> shouldLeave = false
                4 -> {
                    // This step leaves the room only when entities were awaited at the
                    // ENTERED_ROOM check point; at any other check point the room is kept.
                    if ((historyItem as WaitingEntitiesInitializedState).where
                            !== WaitingEntitiesInitializedState.EntitiesCheckPoint.ENTERED_ROOM) {
                        shouldLeave = false
                    }
                }
                // These steps keep shouldLeave true, so the room is left.
                9, 11, 12, 13, 14, 15, 16, 17, 18 -> {
                }
                10 -> {
                    // A failed operation leaves the room only when the failed operation was
                    // ENTERING_ROOM; any other failure keeps the room.
                    if (!(historyItem is FailedToPerformOperationState
                                    && historyItem.which === FailedOperation.ENTERING_ROOM)) {
                        shouldLeave = false
                    }
                }
                else -> {
                    // Any step ordinal not listed is reported, and shouldLeave stays true, so the
                    // room is still left.
                    CrashReporter.reportMessage("Unsupported status " + historyItem.step, "LESSON_LIFECYCLE")
                }
            }
            if (shouldLeave) {
                jClient.leaveRoom(conduction.room)
            }
        }

        override fun onStatusChanged(conduction: LessonConduction, oldState: LessonState, newState: LessonState) {
            // Previews are never persisted and never arm timeouts.
            if (conduction.isPreview) return
            val userCompositeId = userSessionData.compositeId
            // A finished lifecycle deletes the saved room state; any other state saves a snapshot
            // on the store executor.
            if (newState.step === ConductionStep.LIFECYCLE_FINISHED) {
                val stateStore = lessonStateStore
                val room = conduction.room
                stateStore.executor.execute(object : Runnable {
                    override fun run() {
                        stateStore.deleteRoomState(userCompositeId, room)
                    }
                })
            } else {
                val stateStore = lessonStateStore
                val newTask = LessonConductionStateTask(stateStore, userCompositeId, conduction)
                stateStore.executor.execute(newTask)
            }
            // When the teacher is back after a no-teacher wreck, the stored timestamp and the
            // waiting timeout are cleared.
            if (oldState is WrecklyBrokenState
                    && oldState.reason === TryingToPreserveActivityState.ConnectionProblem.TEACHER_LEFT_THE_ROOM
                    && newState !is LifecycleFinishedState) {
                if (conduction.isTeacherOnline) {
                    if (conduction.becameWrecklyBrokenDueToNoTeacherTimestamp != 0L) {
                        Tags.d("Дождались появления учителя в комнате, удаляем записи о таймауте ожидания учителя.", "LESSON_LIFECYCLE")
                        conduction.becameWrecklyBrokenDueToNoTeacherTimestamp = 0L
                        lessonStateStore.updateRoomLongAsync(userCompositeId, conduction.room, 0L)
                        conduction.turnOffWaitingTeacherTimeout()
                    }
                }
            }
            // Both pending timeouts are removed first, so a state change never leaves a stale
            // timeout from an earlier state armed.
            val mHandler = App.mainHandler
            mHandler?.removeCallbacks(conduction.enterRoomTimeoutRunnable)
            mHandler?.removeCallbacks(conduction.waitingTeacherOnlineTimeoutRunnable)
            // ordinals of the conduction status
            when (conduction.status.ordinal) {
                // Status ordinal 9 arms the enter-room timeout at 7000 ms.
                9 -> mHandler?.postDelayed(conduction.enterRoomTimeoutRunnable, 7000L)
                // Status ordinal 12 arms the waiting-teacher-online timeout at 2000 ms.
                12 -> mHandler?.postDelayed(conduction.waitingTeacherOnlineTimeoutRunnable, 2000L)
            }
        }

        override fun onTryingToPreserveActivity(conduction: LessonConduction, oldState: LessonState, newState: TryingToPreserveActivityState) {
            super.onTryingToPreserveActivity(conduction, oldState, newState)
            conduction.setReconnectingOrWaitingReconnect(true)
        }

        override fun onUpdatingLessonStatusWaitingInvite(conduction: LessonConduction, oldState: LessonState,
                                                         newState: UpdatingLessonStatusState) {
            super.onUpdatingLessonStatusWaitingInvite(conduction, oldState, newState)
            if (oldState is CheckingLessonInProgressState) {
                conduction.resetRetriesLeft(FailedOperation.CHECKING_LESSON_IS_IN_PROGRESS_BEFORE_ENTERED_ROOM)
            }
            subscribeToJabberState(this@LessonConductionManager)
            val lesson = conduction.getCalendarLesson(false)
            updateLessonStatus(CalendarLesson.Status.IN_PROGRESS, lesson)
        }

        override fun onWaitingEntitiesInitialized(conduction: LessonConduction, oldState: LessonState, newState: WaitingEntitiesInitializedState) {
            super.onWaitingEntitiesInitialized(conduction, oldState, newState)
            val checker = newState.where.correspondingChecker
            val availability = checker.availability
            Tags.d("Ожидаем загрузки сущностей: " + EntityType.attachAvailability(availability), Throwable(),
                    "LESSON_LIFECYCLE")
            subscribeToJabberState(this@LessonConductionManager)
        }

        override fun onWaitingTeacherOnline(conduction: LessonConduction, oldState: LessonState, newState: WaitingTeacherOnlineState) {
            super.onWaitingTeacherOnline(conduction, oldState, newState)
        }

        override fun onWrecklyBroken(conduction: LessonConduction, oldState: LessonState, newState: WrecklyBrokenState?) {
            super.onWrecklyBroken(conduction, oldState, newState)
            if (newState != null) {
                // ordinals of TryingToPreserveActivityState.ConnectionProblem
                when (newState.reason?.ordinal) {
                    0 -> App.postDelayed(
                            ConnectionCheckAction(this, conduction, newState), 1000)
                    1 -> {
                        conduction.setWrecklyBrokenDueToNoTeacher(true)
                        // The first no-teacher moment is kept; later wrecks never overwrite it, so
                        // the timeout counts from the original moment.
                        if (conduction.becameWrecklyBrokenDueToNoTeacherTimestamp == 0L) {
                            val timestamp = System.currentTimeMillis()
                            conduction.becameWrecklyBrokenDueToNoTeacherTimestamp = timestamp
                            lessonStateStore.updateRoomLongAsync(userSessionData.compositeId,
                                    conduction.room, timestamp)
                        }
                        if (!conduction.isWaitingTeacherTimeoutAssignedToHandler) {
                            conduction.turnOnWaitingTeacherTimeout()
                        }
                    }
                }
            }
            // With no active conduction, all book content providers are closed.
            if (activeConduction == null) {
                BookContentCache.closeAllProviders()
            }
        }
    }
}
