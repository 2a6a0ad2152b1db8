/*
 * Keeps an ordered map of connection problems that block a running lesson and shows them as a red
 * stripe or a progress dialog until they clear. Problems come in through onLoadStarted and
 * checkTeacherPresence and leave through onLoadFailed or a room-entered event. Each of those paths
 * ends in updateDialog, which redraws the UI, moves the conduction between the listening and
 * preserve-activity states, and re-arms a timeout on the shared main handler. When the timeout
 * runs out without a pending reconnect, transitionToWrecklyBroken sets the finishing flag and
 * moves the conduction to the broken state.
 */
package app.lesson.modal;

import app.jabber.di.SessionLifecycleManager;
import app.auth.session.CommonUtilsKt;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.lesson.conduction.listener.EmptyLessonStateListener;
import app.lesson.conduction.listener.LessonStateListener;
import app.lesson.listener.DeferredStageListener.ReadyCheck;
import app.lesson.loading.LoadingListener;
import app.lesson.modal.EventDispatcher.EventType;
import app.lesson.modal.EventDispatcher.JabberEventListener;
import app.pupil.lesson.event.LessonStage2;
import app.pupil.lesson.event.LessonState;
import app.pupil.lesson.event.LifecycleFinishedState;
import app.pupil.lesson.event.ListeningMessagesState;
import app.pupil.lesson.event.TryingToPreserveActivityState;
import app.pupil.lesson.event.TryingToPreserveActivityState.ConnectionProblem;
import app.pupil.lesson.event.WrecklyBrokenState;
import app.session.init.AppComponentHolder;
import app.di2.MainComponent;
import app.session2.TextBookProvider;
import base.app.util.common.CommonUtils;

import java.util.LinkedHashMap;
import java.util.Set;

import ru.talrilix.school.R;
import ru.talrilix.school.library.api.model.lesson.CalendarLesson;
import ru.talrilix.school.library.api2.util.Tags;
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction;
import ru.talrilix.school.library.model.UserProfile;

import static app.pupil.lesson.event.LessonStage2.CHECKING_LESSON_IS_IN_PROGRESS;
import static app.pupil.lesson.event.LessonStage2.ENTERING_ROOM;
import static app.pupil.lesson.event.LessonStage2.FAILED_TO_PERFORM_OPERATION;
import static app.pupil.lesson.event.LessonStage2.LIFECYCLE_FINISHED;
import static app.pupil.lesson.event.LessonStage2.TRYING_TO_PRESERVE_ACTIVITY;
import static app.pupil.lesson.event.LessonState.StatePhase.FINISHING;
import static app.pupil.lesson.event.LessonState.StatePhase.WRECKLY_BROKEN;
import static app.pupil.lesson.event.TryingToPreserveActivityState.ConnectionProblem.LOST_JABBER_CONNECTION;
import static app.pupil.lesson.event.TryingToPreserveActivityState.ConnectionProblem.TEACHER_LEFT_THE_ROOM;

/**
 * Needs a call to release when its owner goes away, because the constructor registers it with both
 * the conduction and the EventDispatcher.
 */
public class LessonModalController implements JabberEventListener, LoadingListener {

    public static final String[] logTags = {"IN_LESSON", "MODAL_DIALOG_CONTROLLER"};

    /**
     * Main-thread handler shared by every instance; the timeout is posted on it and cancelled
     * through it by its Runnable identity.
     */
    public static final Handler handler = AppComponentHolder.INSTANCE.getMainHandler();

    public static final Set<EventType> conductionEvents = CommonUtilsKt.toHashSet(EventType.LESSON_CONDUCTION_SWITCH_PERFORMED);

    /**
     * активити, в которой показываем ошибку загрузки
     */
    public final Activity activity;
    /**
     * диалог
     */
    public ProgressDialog progressDialog;
    /**
     * контейнер полоски ошибки
     */
    public final ViewGroup stripeContainer;
    /**
     * полоска с ошибкой, если нет прогресс-диалога
     */
    public View stripeView;
    /**
     * показана ли полоса
     */
    public boolean stripeShown;

    /**
     * Gates every UI change: when isReady is false, updateDialog skips drawing or hiding but still
     * updates the lesson state and the timeout.
     */
    public final ReadyCheck dialogHelper;

    public final LessonConduction conduction;
    public final LessonStateListener conductionListener;

    /**
     * хранит причины показа модального диалога
     */
    public final LinkedHashMap<ConnectionProblem, Long> reasons = new LinkedHashMap<>();
    /**
     * Set only by transitionToWrecklyBroken and never cleared; after that, onLoadStarted and
     * checkTeacherPresence do nothing, and an empty reason map does not hide the UI.
     */
    public boolean finishing = false;

    public LessonModalController(final Activity activity, final ViewGroup stripeContainer, final ReadyCheck dialogHelper, LessonConduction conduction) {
        this.activity = activity;
        this.stripeContainer = stripeContainer;
        this.dialogHelper = dialogHelper;
        this.conduction = conduction;

        // The listener is kept in a field so that release can unregister the same instance.
        conductionListener = new ConductionListener();
        conduction.registerConductionListener(conductionListener);
        EventDispatcher.subscribe(this, conductionEvents);
    }

    public final class ConductionListener extends EmptyLessonStateListener {
        /**
         * Drops the event subscriptions of every stored reason and unregisters this listener; the
         * reasons stay in the map, and the conductionEvents subscription is kept.
         */
        public final void detachReasons() {
            for (ConnectionProblem reason : reasons.keySet()) {
                unsubscribeEvents(reason);
            }
            conduction.unregisterConductionListener(this);
        }

        @Override
        public void onLifecycleFinished(LessonConduction conduction_, LessonState prevState, LifecycleFinishedState state) {
            super.onLifecycleFinished(conduction_, prevState, state);

            // Only the finished path cancels the pending timeout; the broken path below leaves it
            // posted.
            handler.removeCallbacks(timeoutRunnable);
            detachReasons();
        }

        @Override
        public void onWrecklyBroken(LessonConduction conduction_, LessonState prevState, WrecklyBrokenState state) {
            super.onWrecklyBroken(conduction_, prevState, state);

            detachReasons();
        }
    }

    /**
     * Called by the timeout once the lesson can't be kept; it acts only on a controller whose
     * reasons are still stored.
     */
    public static void transitionToWrecklyBroken(LessonModalController modalController) {
        final ConnectionProblem problem;
        // A lost Jabber connection wins over a departed teacher; with no stored reason at all, the
        // teacher message is chosen.
        if (modalController.reasons.containsKey(LOST_JABBER_CONNECTION)) {
            problem = LOST_JABBER_CONNECTION;
        } else {
            problem = TEACHER_LEFT_THE_ROOM;
        }
        handler.removeCallbacks(modalController.timeoutRunnable);
        final int messageId = problem.getMessageIdForWreckFinish();
        UiUtils.showMessageRes(messageId);
        //отпишемся от событий всех причин
        modalController.finishing = true;
        for (ConnectionProblem reason : modalController.reasons.keySet()) {
            modalController.unsubscribeEvents(reason);
        }

        // The state is changed only from TRYING_TO_PRESERVE_ACTIVITY; in any other status, only
        // the message is shown.
        if (modalController.conduction.getStatus() == LessonStage2.TRYING_TO_PRESERVE_ACTIVITY) {
            modalController.conduction.setState(new WrecklyBrokenState(problem), "Переводим состояние урока во WrecklyBroken.", 5);
        }
    }

    /**
     * Extra milliseconds added to the lost-connection deadline; the timeout adds 5000 per
     * postponement, and onLoadFailed(LOST_JABBER_CONNECTION) resets it to 0.
     */
    public int reconnectDelay;

    /**
     * Returns true only for a reason not already stored; a duplicate keeps its first timestamp, so
     * it does not push the deadline back and does not redraw.
     */
    public final boolean addReason(final ConnectionProblem reason) {
        // A finishing activity is only logged; the reason is still added.
        if (activity.isFinishing()) {
            Tags.e("Зачем добавлять причину в уже завершающуюся активити?", new Throwable(), logTags);
        }
        boolean shouldSetState;
        if (reasons.containsKey(reason)) {
            Tags.d("Not adding reason " + reason + ", already got it.", logTags);
            shouldSetState = false;
        } else {
            reasons.put(reason, System.currentTimeMillis());
            shouldSetState = true;
            Tags.d("Добавили причину показа модального диалога в ведении урока: " + reason, logTags);
            updateDialog(false);
        }
        return shouldSetState;
    }

    /**
     * Measures time left from the first-recorded timestamp of the winning reason, so repeated
     * updateDialog calls never move the deadline except through reconnectDelay.
     */
    public final long getRemainingTimeout() {
        final Long jabberDisconnectedTime = reasons.get(LOST_JABBER_CONNECTION);
        long now = System.currentTimeMillis();
        if (jabberDisconnectedTime != null) {
            long timeoutMillis = jabberDisconnectedTime + reconnectDelay;
            // Example with a timeout of T: lost at t0 with reconnectDelay 5000 and now = t0 + T
            // gives 5000; once now passes t0 + T + 5000 it clamps to 0.
            return Math.max(LOST_JABBER_CONNECTION.getTimeout() + timeoutMillis - now, 0L);
        } else {
            final Long teacherLeftTime = reasons.get(TEACHER_LEFT_THE_ROOM);
            if (teacherLeftTime == null) {
                // With neither reason stored, the full lost-connection window is returned without
                // clamping.
                return LOST_JABBER_CONNECTION.getTimeout() + reconnectDelay;
            } else {
                return Math.max(TEACHER_LEFT_THE_ROOM.getTimeout() + Long.valueOf(teacherLeftTime) - now, 0L);
            }
        }
    }

    /**
     * Re-armed by updateDialog and by itself; cancelled when reasons become empty, on release, on
     * lifecycle finish and on transition.
     */
    public final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Locks on this Runnable instance, not on the controller.
            synchronized (this) {
                SessionLifecycleManager sessionComponentHolder = AppComponentHolder.getAppComponent().getSettingsComponent();
                MainComponent sessionComp = sessionComponentHolder.sessionComponent;
                // Outside a session scope it returns without re-posting, so this timeout then
                // never fires again.
                if (sessionComp == null) {
                    Tags.w("Пытаемся получить LessonConductionManager за пределами sessionScope", "LESSON_LIFECYCLE");
                    return;
                }

                // Acts only while the session's conduction manager still holds this conduction.
                if (sessionComp.lessonConductionManager().getConductions().containsValue(conduction)) {
                    final ConnectionProblem activeReason;
                    if (reasons.containsKey(LOST_JABBER_CONNECTION))
                        activeReason = LOST_JABBER_CONNECTION;
                    else
                        activeReason = TEACHER_LEFT_THE_ROOM;

                    final boolean isWrecklyOrFinishing = CommonUtilsKt.isOneOf(conduction.getStage(),
                            WRECKLY_BROKEN, FINISHING);
                    final boolean isPreservingActivity = conduction.getStatus() == TRYING_TO_PRESERVE_ACTIVITY;
                    // A lost connection whose conduction is neither preserving nor broken or
                    // finishing is taken as a reconnect in progress, so the close is postponed
                    // instead.
                    if (activeReason == LOST_JABBER_CONNECTION && !isPreservingActivity && !isWrecklyOrFinishing) {
                        // After the first postponement, getRemainingTimeout yields about 5000 ms;
                        // each later firing adds another 5000, and this repeats until a
                        // preserving, broken or finishing state is seen.
                        reconnectDelay += 5000;
                        long delay = getRemainingTimeout();

                        Tags.d("Похоже, процесс реконнекта в урок пошел, отложим завершение активити по причине отсутсвия соединения на 5сек, закроем активити урока через " + delay, logTags);
                        handler.postDelayed(this, delay);
                    } else {
                        Tags.w("таймаут, закрываем диалог и активити ведения урока", "LESSON_LIFECYCLE", "IN_LESSON");
                        transitionToWrecklyBroken(LessonModalController.this);
                    }
                } else {
                    Tags.w("Ничего не делаем по таймауту переподключения в урок, т.к. проведения урока уже нет", new Throwable(), "IN_LESSON", "LESSON_LIFECYCLE");
                }
            }
        }
    };

    /**
     * When a stripe container is present, only the stripeShown flag counts; otherwise a dialog
     * that was never created counts as not showing.
     */
    public boolean isModalShowing() {
        if (stripeContainer == null) {
            return progressDialog != null ? progressDialog.isShowing() : false;
        } else {
            return stripeShown;
        }
    }

    /**
     * Skipped entirely once finishing; a reason that is already present does nothing more.
     */
    @Override
    public void onLoadStarted(final ConnectionProblem reason) {
        Tags.d("Trying to show modal progress for reason: " + reason, new Throwable(), logTags);
        if (finishing) {
            Tags.w("Не показываем модальный диалог, активити уже завершает работу.", new Throwable(), logTags);
            return;
        }
        // Only LOST_JABBER_CONNECTION gets extra work, and only when there is a current profile:
        // the calendar lesson is marked in progress locally and the reason's events are
        // subscribed.
        if (addReason(reason)) {
            switch (reason) {
                case LOST_JABBER_CONNECTION:
                    //xmpp реконнект
                    if (TextBookProvider.getCurrentProfile() == null) {
                        Tags.e("Не смогли проапдейтить статус урока, когда отвалился Jabber, profile == null.", new Throwable(), logTags);
                    } else {//устанавливаем локально, что урок перешел в состояние "идет"
                        CalendarLesson calendarLesson = conduction.getCalendarLesson(false);
                        if (calendarLesson != null)
                            calendarLesson.setNewStatus(CalendarLesson.Status.IN_PROGRESS);
                        Set<EventType> subscriptionEvents = reason.getSubscriptionEvents();
                        if (subscriptionEvents != null) {
                            EventDispatcher.subscribe(this, subscriptionEvents);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Reports whether the reason is still stored; it does not change anything.
     */
    @Override
    public boolean onLoadCompleted(final ConnectionProblem reason) {
        return reasons.containsKey(reason);
    }

    /**
     * Removes the reason and shows its solved message if something was on screen, then
     * unsubscribes its events and redraws.
     */
    @Override
    public void onLoadFailed(final ConnectionProblem reason) {
        // Reset even when the reason wasn't stored, so an ENTERED_JABBER_ROOM event always clears
        // any postponement.
        if (reason == LOST_JABBER_CONNECTION) {
            reconnectDelay = 0;
        }
        if (activity.isFinishing()) {
            Tags.e("Зачем удалять причину из уже завершающейся активити?", new Throwable(), logTags);
        }
        // Read before removal, because updateDialog may hide the UI next.
        boolean modalShowing = this.isModalShowing();
        if (reasons.remove(reason) != null) {
            Tags.d("Удалили причину показа модального диалога в ведении урока: " + reason, logTags);
            if (modalShowing) {
                UiUtils.showMessageRes(reason.getMessageIdForSolvedProblem());
            }
            unsubscribeEvents(reason);
            updateDialog(false);
        } else {
            Tags.d("Пытались удалить причину показа модального диалога " + reason + ", но ее и так не было.", new Throwable(), logTags);
        }
    }

    /**
     * Detaches everything the constructor and onLoadStarted attached; it leaves the reasons, the
     * stripe and the dialog as they are.
     */
    public void release() {
        handler.removeCallbacks(timeoutRunnable);
        for (ConnectionProblem problem : reasons.keySet()) {
            unsubscribeEvents(problem);
        }
        EventDispatcher.unsubscribe(this, conductionEvents);
        conduction.unregisterConductionListener(conductionListener);
    }

    /**
     * For a logged-in pupil only, it adds or removes TEACHER_LEFT_THE_ROOM to match the teacher's
     * presence, then always calls updateDialog(true). That call can follow one already made by
     * addReason or onLoadFailed.
     */
    public void checkTeacherPresence() {
        if (finishing) return; // уже завершает работу

        if (conduction.isPreview() || CommonUtilsKt.isOneOf(conduction.getStage(),
                WRECKLY_BROKEN, FINISHING)) {
            return;
        }

        UserProfile cp = TextBookProvider.getCurrentProfile();
        boolean listenersOnline = cp != null && cp.isPupil() && TextBookProvider.getInstance().isLoggedIn();

        if (listenersOnline) {
            //проверим, в уроке ли учитель;
            if (conduction.isTeacherOnline()) {
                if (reasons.containsKey(TEACHER_LEFT_THE_ROOM)) {
                    onLoadFailed(TEACHER_LEFT_THE_ROOM);
                }
            } else {
                addReason(TEACHER_LEFT_THE_ROOM);
            }
        }
        //если что-то поменялось, покажем диалог/скроем его
        updateDialog(true);
    }

    /**
     * Reasons without subscription events are skipped; this mirrors the subscribe step in
     * onLoadStarted.
     */
    public final void unsubscribeEvents(final ConnectionProblem reason) {
        Set<EventType> subscriptionEvents = reason.getSubscriptionEvents();
        if (subscriptionEvents != null) {
            EventDispatcher.unsubscribe(this, subscriptionEvents);
        }
    }

    /**
     * offerInTheBackground is true only when called from checkTeacherPresence, and it matters only
     * when there are no reasons.
     */
    public final void updateDialog(boolean offerInTheBackground) {
        // No reasons left: cancel the timeout, hide the UI if allowed, and resume message
        // listening.
        if (reasons.isEmpty()) {
            handler.removeCallbacks(timeoutRunnable);
            //все пофиксили
            if (isModalShowing()) {
                // While finishing, the UI is left up on purpose, so that the broken-state handling
                // can close the activity.
                if (finishing) {
                    Tags.d("нет причин показывать диалог, но не делаем ничего, т.к. активити уже завершает работу", logTags);
                } else if (dialogHelper.isReady()) {
                    Tags.d("Скрываем модальный диалог (не осталось ни 1й причины его показывать), продолжаем урок.", logTags);
                    // The stripe is removed but stripeView is kept for reuse; a dialog is
                    // dismissed only while it still has a window.
                    if (stripeContainer != null) {
                        stripeContainer.removeView(stripeView);
                        stripeShown = false;
                    } else if (progressDialog.getWindow() != null) {
                        progressDialog.dismiss();
                    }
                } else {
                    Tags.d("Скроем модальный диалог, когда можно будет апдейтить UI (не осталось ни 1й причины его показывать).", logTags);
                }
            } else {
                Tags.d("updateModalDialogController: причин показывать диалог нет, диалог не показывается", logTags);
            }

            // During a reconnect the state moves from ENTERING_ROOM to listening only for
            // non-background calls; a background call in ENTERING_ROOM changes nothing.
            if (conduction.isReconnectingOrWaitingReconnect()
                    && conduction.isInState(LessonStage2.ENTERING_ROOM)
                    && !offerInTheBackground) {
                conduction.setState(new ListeningMessagesState(),"Начинаем слушать MUC-сообщения (сетаем, т.к. реконнект).");
            } else if (!conduction.isOneOf(
                    LessonStage2.ENTERING_ROOM,
                    LessonStage2.LISTENING_MESSAGES,
                    CHECKING_LESSON_IS_IN_PROGRESS,
                    FAILED_TO_PERFORM_OPERATION)) {
                // Any stage outside these four is moved to listening; stages inside them are left
                // alone.
                conduction.setState(new ListeningMessagesState(),"Начинаем слушать MUC-сообщения.");
            }
        } else {//показываем ошибку до ее устранения
            // A finishing activity gets neither UI, state change nor timeout.
            if(activity.isFinishing()) {
                return;
            }
            if (dialogHelper.isReady()) {
                StringBuilder messageBuilder = new StringBuilder();
                // Messages follow insertion order and are separated by newlines, for example
                // "first\nsecond" for two reasons.
                for (ConnectionProblem problem : reasons.keySet()) {
                    if (messageBuilder.length() > 0) {
                        messageBuilder.append("\n");
                    }
                    messageBuilder.append(activity.getResources().getString(problem.getMessageId()));
                }
                final String message = messageBuilder.toString();

                if (this.stripeContainer != null) {
                    Tags.d("Показываем красную полоску.", logTags);
                    ViewGroup container = this.stripeContainer;
                    if (container != null) {

                        // Inflated once without a parent and reused each time it is shown.
                        if (stripeView == null) {
                            stripeView = LayoutInflater.from(activity).inflate(R.layout.red_alert_message_stripe, null);
                        }
                        ((TextView) (stripeView.findViewById(R.id.tv_message))).setText(message);

                        final View stripeView = this.stripeView;
                        // Prevents adding the same view twice when updateDialog runs repeatedly.
                        if (container.indexOfChild(stripeView) < 0) {
                            container.addView(stripeView);
                        }
                        stripeShown = true;
                    }
                } else {//показываем модальный диалог
                    // An open dialog gets its text replaced instead of a second dialog being
                    // stacked on top.
                    if (isModalShowing()) {
                        progressDialog.setMessage(message);
                    } else {
                        Tags.d("открываем модальный диалог в ведении урока", logTags);
                        progressDialog = ProgressDialog.show(activity, "", message);
                    }
                }
            }

            LessonStage2 status = conduction.getStatus();
            boolean isPreservingActivity = status ==  TRYING_TO_PRESERVE_ACTIVITY;
            boolean isFinished = status == LIFECYCLE_FINISHED;
            // Preserving or finished lessons keep their status.
            if (isPreservingActivity || isFinished) {
                Tags.d("LMDC.updateNotOk: не меняем статус урока, т.к. он " + status, "LESSON_LIFECYCLE");
            } else {
                // While the lesson is checking progress or entering the room after a lost
                // connection, the state change is left to the reconnect. That same untouched
                // status is what lets the timeout postpone itself.
                if (reasons.containsKey(LOST_JABBER_CONNECTION) && conduction.isOneOf(reconnectStates)) {
                    Tags.d("LMDC.updateNotOk: не меняем статус урока, т.к. мы пытаемся реконнектиться в комнату"
                                    + " (" + status + "). "
                                    + "Поменяем, когда реконнектнемся.",
                            "LESSON_LIFECYCLE");
                } else {
                    conduction.setState(new TryingToPreserveActivityState(),"Переводим ведение урока в состояние TryingToPreserveActivity.", 5);
                }
            }

            // Cancelled before re-posting, so at most one timeout is pending on the handler.
            handler.removeCallbacks(this.timeoutRunnable);

            long timeOut = getRemainingTimeout();
            Tags.d(("updateModalDialogController: если причины (по которым мы показываем диалог) не изменятся, закроем активити урока через " + timeOut), logTags);
            // A finished lifecycle gets no new timeout.
            if (!isFinished) {
                handler.postDelayed(this.timeoutRunnable, timeOut);
            }
        }
    }

    /**
     * Stages in which a lost connection is taken as an active reconnect; read by updateDialog.
     */
    public final LessonStage2[] reconnectStates = new LessonStage2[]{
            CHECKING_LESSON_IS_IN_PROGRESS,
            ENTERING_ROOM
    };

    /**
     * Synchronized on the controller.
     */
    @Override
    public synchronized void onNotification(final EventType event_type, final Object... data) {
        switch (event_type) {
            case ENTERED_JABBER_ROOM:
                //xmpp подключен, убираем причину
                if (reasons.containsKey(LOST_JABBER_CONNECTION)) {
                    Tags.d("Модальный диалог, получили ENTERED_JABBER_ROOM, удаляем причину LOST_JABBER_CONNECTION", "IN_LESSON");
                }
                // Always called on room entry, even with no stored reason, so reconnectDelay is
                // reset either way.
                onLoadFailed(LOST_JABBER_CONNECTION);
                break;
            case ANDROID_APP_ON_PAUSE:
                handler.removeCallbacks(null);
                break;
            default:
        }
    }
}
