/*
 * Handles what happens after a lesson conduction enters its chat room, from choosing its next
 * state up to opening the lesson screen. The constructor subscribes to login, logout and
 * conduction-creation events. On login, `entityGroup` is set to the entities the session must wait
 * for. A new conduction gets `conductionListener` attached. `onEnteredRoom` moves a conduction
 * through checks in a fixed order: the single active-conduction slot in `LessonConductionManager`,
 * the absent-teacher recovery, entity availability, the calendar lesson, reconnect, and then role
 * and start-lesson flags. For teachers, `PreparingToOpenActivityState` runs
 * `LessonStagesCheckTask`, whose main-thread result sets `OpeningActivityState`; the listener then
 * sends start commands and launches the lesson activity.
 */
package app.lesson.modal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.session.init.AppComponentHolder;
import app.lesson.lifecycle.LessonConductionManager;
import app.lesson.conduction.listener.EmptyLessonStateListener;
import app.lesson.conduction.listener.LessonStateListener;
import app.pupil.lesson.event.InRoomWhileAnotherLessonState;
import app.pupil.lesson.event.LessonStage2;
import app.pupil.lesson.event.LessonState;
import app.pupil.lesson.event.LifecycleFinishedState;
import app.pupil.lesson.event.ListeningMessagesState;
import app.pupil.lesson.event.OpeningActivityState;
import app.pupil.lesson.event.PreparingToOpenActivityState;
import app.pupil.lesson.event.TryingToPreserveActivityState;
import app.pupil.lesson.event.WaitingEntitiesInitializedState;
import app.pupil.lesson.event.WaitingStartLessonState;
import app.pupil.lesson.event.WaitingTeacherOnlineState;
import app.pupil.lesson.event.WrecklyBrokenState;
import app.lesson.modal.EventDispatcher.EventType;
import app.textbook.availability.AvailabilityNode;
import f.a.a.a.n2.logging.CrashReporter;
import app.session2.QuestionInfoCache;
import app.session2.TextBookProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.talrilix.school.R;
import ru.talrilix.school.library.api.model.lesson.CalendarLesson;
import ru.talrilix.school.library.api2.Profiles;
import ru.talrilix.school.library.api2.core.ListLoader;
import ru.talrilix.school.library.api2.jabber.JClient;
import ru.talrilix.school.library.api2.jabber.muc.MUCCommandHandler;
import ru.talrilix.school.library.api2.model.BookItem;
import ru.talrilix.school.library.api2.model.LessonStageBookItem;
import ru.talrilix.school.library.api2.util.Tags;
import ru.talrilix.school.library.book_content.model.QuestionInfo;
import ru.talrilix.school.library.jni.ContentType;
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction;
import ru.talrilix.school.library.model.EntityType;
import ru.talrilix.school.library.model.LessonStage;
import ru.talrilix.school.library.model.LessonTemplate;
import ru.talrilix.school.library.model.UserProfile;
import ru.talrilix.school.library.model.lesson_new_format.used_materials.UsedMaterial;
import ru.talrilix.school.library.ui.lesson.TeacherLessonActivity;
import ru.talrilix.school.library.ui.lesson.TeacherLessonPhoneActivity;

/**
 * Acts as an `EventDispatcher` listener for the three events registered in the constructor, plus
 * whatever events `entityGroup` subscribes it to after login.
 */
public class LessonConductionHandler implements EventDispatcher.JabberEventListener
{
  /**
   * Source of the current profile, the user type and the login flag; every role decision below
   * reads the profile from here at call time.
   */
  @NonNull
  public final TextBookProvider sessionContext;
  /** Группа сущностей, которые ждем пока не станут доступны. */
  @Nullable
  public AvailabilityNode entityGroup;

  /**
   * Registration happens at construction, so the handler receives LOGIN only if it is created
   * before the user logs in.
   */
  public LessonConductionHandler(@NonNull final TextBookProvider sessionContext)
  {
    this.sessionContext = sessionContext;

    final EventType[] events =
      {EventType.LOGIN, EventType.LOGOUT, EventType.LESSON_CONDUCTION_CREATED};
    // The three `addListener` calls run while holding the `EventDispatcher` class monitor, so
    // other code locking the same class cannot run between them.
    synchronized (EventDispatcher.class)
    {
      for (final EventType event : events)
        EventDispatcher.addListener(this, event);
    }
  }

  @Override
  public void onNotification(@NonNull final EventType event, @NonNull final Object... params)
  {
    // Explicit events are handled by their own cases; any other event reaches the default branch
    // only because LOGIN subscribed to `entityGroup`'s events.
    switch (event)
    {
      case LESSON_CONDUCTION_CREATED:
      {
        // `params[0]` must be the new `LessonConduction`, and the cast fails otherwise;
        // registering the listener is what makes `onOpeningActivity` and
        // `onPreparingToOpenActivity` below fire for this conduction.
        final LessonConduction conduction = (LessonConduction)params[0];
        conduction.registerConductionListener(conductionListener);
        break;
      }
      case LOGIN:
      {
        // Pupils wait for the `CALENDAR_ONLY` group and every other user type gets `EMPTY`;
        // subscribing to that group's events lets availability changes arrive in the default
        // branch.
        entityGroup = sessionContext.hasUserType(Profiles.UserType.PUPIL)
          ? AvailabilityNode.CALENDAR_ONLY
          : AvailabilityNode.EMPTY;
        EventDispatcher.subscribe(this, entityGroup.getEvents());
        break;
      }
      case LOGOUT:
      {
        // The null check makes LOGOUT without a prior LOGIN, or a repeated LOGOUT, a no-op;
        // clearing the field also disables the default branch and the availability gate.
        if (entityGroup != null)
        {
          EventDispatcher.unsubscribe(this, entityGroup.getEvents());
          entityGroup = null;
        }
        return;
      }
      default:
      {
        // Acts only on events of the current group, and only once the whole group is available;
        // any event that leaves some entity pending is ignored.
        if (entityGroup != null && entityGroup.getEvents().contains(event) &&
            entityGroup.isAllAvailable())
        {
          final LessonConductionManager conductionManager =
            LessonConductionManager.getInstance();
          if (conductionManager == null)
            return;
          // Every conduction parked at the `ENTERED_ROOM` checkpoint is retried by calling
          // `onEnteredRoom` again, which re-runs all its checks from the start.
          for (LessonConduction conduction : conductionManager)
          {
            if (conduction.getStatus() == LessonStage2.WAITING_ENTITIES_INITIALIZED)
            {
              final LessonState currState = conduction.getState();
              // The cast relies on `WAITING_ENTITIES_INITIALIZED` status always coming with a
              // `WaitingEntitiesInitializedState`; a different state class here would throw
              // `ClassCastException`.
              if (((WaitingEntitiesInitializedState)currState).where ==
                  WaitingEntitiesInitializedState.EntitiesCheckPoint.ENTERED_ROOM)
              {
                // Пытаемся будто только что зашли в комнату.
                onEnteredRoom(conduction);
              }
            }
          }
        }
      }
    }
  }

  /**
   * Each early return below leaves the conduction in the state just set. Reaching the end means
   * role handling picked the next state, or, for other roles, posted a wait notice.
   */
  public void onEnteredRoom(@NonNull final LessonConduction conduction)
  {
    final int lessonTemplateId = conduction.getLessonTemplateId();
    final String logPref = "onEnteredRoom, ";
    final String room = conduction.getRoom();
    Tags.d(logPref + room, "LESSON_LIFECYCLE");

    final LessonConductionManager conductionManager =
      LessonConductionManager.getInstance();
    if (conductionManager == null)
       return;

    final LessonStage2 myStatus = conduction.getStatus();
    final LessonConduction currentActiveConduction = conductionManager.getActiveConduction();
    // Only one conduction may hold the active slot. A different conduction entering while another
    // is active is parked and collapsed. The status check keeps an already-parked conduction from
    // being parked again on a retry.
    if (myStatus != LessonStage2.IN_ROOM_WHILE_ANOTHER_LESSON_IN_PROGRESS &&
        currentActiveConduction != null &&
        !currentActiveConduction.equals(conduction))
    {
      conduction.setState(new InRoomWhileAnotherLessonState(),
        "Обнаружили, что уже есть активный экземпляр проведения урока: " +
        currentActiveConduction + "со статусом: " + currentActiveConduction.getStatus() +
        ", сетаем InRoomWhileAnotherLessonInProgress в " + conduction);

      // Collapsing matters later: `setConductionState` turns any requested UI state into
      // `ListeningMessagesState` for a collapsed conduction.
      conduction.setCollapsed(true);

      // Teachers are told why they cannot enter when the active lesson is broken. The broken
      // lesson's name is passed twice because the format string takes three arguments.
      if (currentActiveConduction.getStatus() == LessonStage2.WRECKLY_BROKEN &&
          sessionContext.getProfile().isTeacherOrContentDev())
      {
        final String newLessonName = conduction.getLessonTemplate(false).getName();
        final String wreckledLessonName = currentActiveConduction.getLessonTemplate(false).getName();
        final String msg = AppComponentHolder.application()
          .getString(
            R.string.do_not_enter_lesson_cause_another_lesson_is_wreckly_broken,
            newLessonName, wreckledLessonName, wreckledLessonName);
        EventDispatcher.post(EventType.SHOW_DO_NOT_ENTER_LESSON_CAUSE_ANOTHER_LESSON_IS_WRECKLY_BROKEN,
          msg);
      }
      return;
    }

    // The slot is free, so this conduction claims it. The slot is read again inside, and the crash
    // report fires only if another caller filled it between the two reads.
    if (conductionManager.getActiveConduction() == null)
    {
      // Сейчас нет активного экземпляра проведения урока, поэтому заняли
      // свободную активную ячейку.
      Tags.i("Активного проведения урока нет, занимаем свободную ячейку.",
        "LESSON_LIFECYCLE");
      if (conductionManager.getActiveConduction() == null)
      {
        conductionManager.setActiveConduction(conduction);
        Tags.i("Новое активное проведение урока: " + conduction, "LESSON_LIFECYCLE");
      }
      else
      {
        CrashReporter.reportMessage("Место активного проведения урока уже занято",
          "LESSON_LIFECYCLE");
      }
    }
    else
    {
      // The slot is already held by this same conduction, because the earlier branch returned for
      // any other holder; nothing changes.
      Tags.d("Активное проведение урока уже есть (не занимаем ячейку): " +
        conductionManager.getActiveConduction(), "LESSON_LIFECYCLE");
    }

    // This is recovery for a conduction that earlier left the lesson because the teacher was
    // missing. If the teacher is still absent, the lesson finishes once the wait is overdue, or
    // otherwise stays broken and waits. If the teacher is present, the no-teacher markers are
    // cleared and entry continues.
    if (conduction.isWrecklyBrokenDueToNoTeacher())
    {
      final boolean t = conduction.isTeacherWaitingOverdue();
      if (!conduction.isTeacherOnline())
      {
        if (t)
        {
          // Таймаут ожидания истек, а учителя нет: завершаем урок.
          conduction.setState(new LifecycleFinishedState(
              LifecycleFinishedState.LifecycleFinishReason.WAITING_TEACHER_ONLINE_TIMEOUT),
            "Зашли в комнату, а учителя нет. Таймаут ожидания истек (since " +
              conduction.getBecameWrecklyBrokenDueToNoTeacherTimestamp() + ", now " +
              System.currentTimeMillis() + "), завершаем урок.", 5);
        }
        else
        {
          conduction.setState(
            new WrecklyBrokenState(
              TryingToPreserveActivityState.ConnectionProblem.TEACHER_LEFT_THE_ROOM),
            "Вошли в комнату, но ранее вышли из activity " +
                "урока из-за отсутствия учителя, таймаут еще не истек, " +
                "теперь надо дождаться, пока в комнате появится учитель.", 5);
        }
        return;
      }

      Tags.d(
        "Были в состоянии, что нет учителя, но учитель в комнате появился " + (t ?
          "(хотя таймаут ожидания учителя уже истек)" : "") + ", поэтому продолжаем вход " +
          "в урок (затираем timestamp для расчета таймаута).", "LESSON_LIFECYCLE");
      // The flag, the timestamp, the running timeout and the stored room value are all reset, so a
      // later absence starts a fresh wait instead of inheriting the old one.
      conduction.setWrecklyBrokenDueToNoTeacher(false);
      conduction.setBecameWrecklyBrokenDueToNoTeacherTimestamp(0L);
      conduction.turnOffWaitingTeacherTimeout();
      conductionManager.getDataSource().updateRoomLongAsync(
        sessionContext.getProfile().getProfileId(), conduction.getRoom(), 0L);
    }

    // Entity availability is checked only after the slot and teacher logic. The `ENTERED_ROOM`
    // checkpoint stored here is what lets `onNotification` call this method again once the
    // entities become available.
    if (entityGroup != null && !entityGroup.isAllAvailable())
    {
      conduction.setState(new WaitingEntitiesInitializedState(
          WaitingEntitiesInitializedState.EntitiesCheckPoint.ENTERED_ROOM), "Обнаружили, что " +
          "некоторые сущности недоступны: " +
        EntityType.attachAvailability(entityGroup.collectPendingTypes()));
      return;
    }

    final UserProfile user = sessionContext.getProfile();
    final CalendarLesson calendarLesson = conduction.getCalendarLesson(false);
    // Without the calendar lesson, no role branch can proceed, so the lifecycle is finished with
    // the calendar lessons included in the log text.
    if (calendarLesson == null)
    {
      final String msg = "Не смогли найти урок по комнате " + room + ", id урока " +
      lessonTemplateId + ", останавливаем вход в урок.\n" +
      "Календарные уроки:\n" + sessionContext.getProfile().getCalendarLessons();
      conduction.setState(
        new LifecycleFinishedState(
          LifecycleFinishedState.LifecycleFinishReason.FAILED_TO_FIND_CALENDAR_LESSON_BY_LESSON_ID), msg, 6);
      return;
    }

    // On reconnect, `ENTERED_JABBER_ROOM` is posted first. If a listener changed the state during
    // that post (compared by reference), that state wins. Otherwise entry falls through to the
    // normal role logic below.
    if (conduction.isReconnectingOrWaitingReconnect())
    {
      final LessonState prevState = conduction.getState();
      EventDispatcher.post(EventType.ENTERED_JABBER_ROOM);
      if (prevState != conduction.getState())
      {
        Tags.d("Выставили новое состояние по ENTERED_JABBER_ROOM.",
          "LESSON_LIFECYCLE");
        return;
      }

      Tags.d("Не выставили нового состояния по ENTERED_JABBER_ROOM, " +
        "видимо, активити не запущена.", "LESSON_LIFECYCLE");
    }

    // The teacher path always goes through preparation, which leads to `LessonStagesCheckTask`;
    // going through `setConductionState` means a collapsed conduction only listens.
    if (user.isTeacherOrContentDev())
    {
      final String msg = "Подготавливаем данные к открытию активити урока";
      setConductionState(conduction,
        new PreparingToOpenActivityState(), msg, 3);
    }
    else if (user.isPupil())
    {
      // Pupil decision: with startLesson already received, open the activity if the teacher is
      // present, otherwise wait for the teacher.
      if (conduction.isStartLessonReceived())
      {
        if (conduction.isTeacherOnline())
        {
          int shownStage;
          final String msg;
          // A subject id of -1 only raises the log priority from 3 to 5; the activity still opens.
          if (calendarLesson.getSubjectId() == -1)
          {
            msg = "Ранее startLesson уже получали, учитель в комнате, " +
            "открываем активити (не найдено дисциплины в уроке! null!).";
            shownStage = 5;
          }
          else
          {
            msg = "Ранее startLesson уже получали, учитель в комнате, " +
            "открываем активити.";
            shownStage = 3;
          }
          setConductionState(conduction, new OpeningActivityState(), msg,
            shownStage);
        }
        else
        {
          // Нет учителя в комнате.
          conduction.setState(new WaitingTeacherOnlineState(),
            "Ранее startLesson уже получали, учителя в комнате нет, ждем. " +
            "RoomRoster = " + conduction.getRoster(), 5);
        }
      }
      else
      {
        // Pupil without a received startLesson: a command already stored on the conduction
        // (`hasStartLesson`) is enough to open the activity, but only while the teacher is online.
        if (conduction.isTeacherOnline())
        {
          int shownStage;
          final String msg;
          // For example, teacher online, a stored start command and subject id 7 give
          // `OpeningActivityState` with priority 3; without a stored command the pupil waits for
          // the start.
          if (conduction.hasStartLesson())
          {
            if (calendarLesson.getSubjectId() == -1)
            {
              msg = "В предыдущих сессиях команды на запуск урока не получали, " +
                "но она есть conduction'e, учитель тоже онлайн, запускаем активити " +
                "(не найдено дисциплины в уроке! null!).";
              shownStage = 5;
            }
            else
            {
              msg = "В предыдущих сессиях команды на запуск урока не получали, " +
                "но она есть conduction'e, учитель тоже онлайн, запускаем активити.";
              shownStage = 3;
            }
          }
          else
          {
            // Начальное состояние и учитель в комнате.
            msg = "Ждем команду на запуск урока от учителя.";
            // This state and the teacher-wait state below are set directly, so they apply even to
            // a collapsed conduction.
            conduction.setState(new WaitingStartLessonState(), msg);
            return;
          }
          setConductionState(conduction, new OpeningActivityState(), msg,
            shownStage);
        }
        else
        {
          final String msg = "Учителя в комнате нет, ждем.";
          conduction.setState(new WaitingTeacherOnlineState(), msg);
        }
      }
    }
    else
    {
      // Users that are neither teacher/content developer nor pupil get no state change, only a
      // wait notice posted on the application bus.
      final LessonConductionWaitNotice notice = new LessonConductionWaitNotice(conduction);
      AppComponentHolder.INSTANCE.post(notice);
    }
  }

  /**
   * Only the two callbacks below react; all other state transitions keep the empty behaviour of
   * `EmptyLessonStateListener`.
   */
  public final LessonStateListener conductionListener =
    new EmptyLessonStateListener()
    {
      @Override
      public void onOpeningActivity(@NonNull final LessonConduction conduction,
                                    @NonNull final LessonState prevState,
                                    @NonNull final OpeningActivityState currState)
      {
        super.onOpeningActivity(conduction, prevState, currState);

        // Without a MUC command handler, no commands are sent and no activity is launched for this
        // transition.
        final MUCCommandHandler muc = MUCCommandHandler.tryGetMUCCommandHandler();
        if (muc == null)
          return;

        // Preview conductions disable the MUC handler, so a preview does not act on room commands.
        muc.setEnabled(!conduction.isPreview());

        final boolean reconnecting = conduction.isReconnecting();
        final UserProfile user = sessionContext.getProfile();
        if (user == null)
        {
          CrashReporter.reportMessage("User cannot be null here", "LESSON_LIFECYCLE");
          return;
        }

        if (user.isTeacherOrContentDev())
        {
          // `baseIds` is the used-materials set computed by `LessonStagesCheckTask` and carried in
          // the state.
          final Set<UsedMaterial> baseIds = currState.baseIds;

          if (!conduction.isPreview())
          {
            final int lessonTemplateId = conduction.getCalendarLesson(false).getId();

            // Start-command rules: a reconnect sends only if nothing was sent before. A fresh
            // entry always sends when this user initiated the start, skips when a start was
            // already sent, and sends otherwise.
            if (reconnecting)
            {
              Tags.d("Реконнектимся к уроку и не посылаем StartLessonCommand.",
                "LESSON_LIFECYCLE");
              if (conduction.isStartLessonSent())
              {
                Tags.d("Start lesson уже отправляли, не отправляем.",
                  "LESSON_LIFECYCLE");
              }
              else
              {
                sendStartLessonCommands(lessonTemplateId, baseIds);
                Tags.d("Start lesson еще не отправляли, отправим.",
                  "LESSON_LIFECYCLE");
              }
            }
            else
            {
              if (conduction.isInitiatedLessonStart())
              {
                Log.d("LESSON_LIFECYCLE",
                  "Посылаем StartLessonCommand ученикам.");
                sendStartLessonCommands(lessonTemplateId, baseIds);
              }
              else if (conduction.isStartLessonSent())
              {
                Tags.d(
                  "Не посылаем ничего при входе в урок, потому что мы его не " +
                    "начинали (он уже шел, а мы просто присоединились, " +
                    "start lesson уже отправлена).", "LESSON_LIFECYCLE");
              }
              else
              {
                Tags.d("Start lesson еще не отправляли, отправим.",
                  "LESSON_LIFECYCLE");
                sendStartLessonCommands(lessonTemplateId, baseIds);
              }
            }
          }

          // The teacher activity is launched for both preview and real lessons; only the command
          // sending above is skipped for previews.
          Tags.logMilestone("Запускаем activity с уроком " + conduction.getLtIdClId(),
            Tags.LESSON_TAGS);
          startTeacherLessonActivity(conduction.getLessonTemplateId(),
            conduction.getCalendarLessonId(), reconnecting,
            conduction.isPreview());
        }
        else if (user.isPupilOrParent() || user.isGuest())
        {
          Log.d("LESSON_LIFECYCLE",
            "Запускаем активити с уроком ученика в главном потоке.");
          // Pupils, parents and guests see a preview in the teacher activity with the preview flag
          // forced true. A real lesson instead posts `LessonStageRunnable` on the application bus.
          if (conduction.isPreview())
          {
            Tags.d("Запускаем TeacherLessonActivity, чтобы отобразить " +
              "превью ученику", "MATERIAL_LIBRARY");
            startTeacherLessonActivity(conduction.getLessonTemplateId(),
              conduction.getCalendarLessonId(), reconnecting, true);
          }
          else
          {
            AppComponentHolder.INSTANCE.post(
              new LessonStageRunnable(this, conduction));
          }
        }
        else
        {
          // Unknown roles log a throwable for the stack trace and fall back to the same wait
          // notice as in `onEnteredRoom`.
          Tags.e("Unsupported role: " + user.getType(),
            new Throwable(), "LESSON_LIFECYCLE");
          AppComponentHolder.INSTANCE.post(
            new LessonConductionWaitNotice(conduction));
        }

        // The reconnect toast is shown after the launch for every role branch that returned
        // normally above.
        if (reconnecting)
          UiUtils.showMessageRes(R.string.reconnected_to_lesson);
      }

      @Override
      public void onPreparingToOpenActivity(@NonNull final LessonConduction conduction,
                                            @NonNull final LessonState prevState,
                                            @NonNull final PreparingToOpenActivityState currState)
      {
        super.onPreparingToOpenActivity(conduction, prevState, currState);

        // The template is looked up fresh from the profile by id; the stage check below needs its
        // stages already loaded.
        final LessonTemplate lessonTemplate = sessionContext.getProfile()
          .getLessonTemplateById(conduction.getLessonTemplateId());

        // For teachers, missing stages mean preparation cannot run, so the method logs and returns
        // and the conduction stays in the preparing state.
        if (sessionContext.isTeacher() &&
          lessonTemplate.getLessonStages() == null)
        {
          Log.e("LESSON_LIFECYCLE", "Ошибка!!!! Похоже, урок уже загружен, а его этапы" +
            " не проинициализированы. В этот момент они должны быть уже " +
            "готовы. getLessonStages() = " + lessonTemplate.getLessonStages() +
            "\nlesson.getId() = " + lessonTemplate.getId() + "\nidentityHashCode = " +
            System.identityHashCode(lessonTemplate),
            new RuntimeException());
          return;
        }

        Tags.d("Launching TeacherLessonPrepareAsyncTask", "LESSON_LIFECYCLE");
        // The task prunes stages off the main thread, and its `onPostExecute` sets the next state;
        // nothing after this line waits for it.
        new LessonStagesCheckTask(sessionContext, lessonTemplate,
          conduction).execute();
      }
    };

  /**
   * Start commands go to both pupil tablets and information boards, followed by base-loaded checks
   * with the same material set; when no handler exists, nothing is sent.
   */
  public static void sendStartLessonCommands(final int lessonTemplateId,
                                             @NonNull final Set<UsedMaterial> baseIds)
  {
    final MUCCommandHandler muc = MUCCommandHandler.tryGetMUCCommandHandler();
    if (muc != null)
    {
      muc.sendStartLessonCommand(lessonTemplateId,
        LessonStageBookItem.DeviceType.PUPIL_TABLET);
      muc.sendStartLessonCommand(lessonTemplateId,
        LessonStageBookItem.DeviceType.INFORMATION_BOARD);

      muc.sendCheckBaseLoaded(LessonStageBookItem.DeviceType.PUPIL_TABLET, baseIds);
      muc.sendCheckBaseLoaded(LessonStageBookItem.DeviceType.INFORMATION_BOARD, baseIds);
    }
  }

  /** Последний параметр — приоритет записи в лог (как у {@link Log}). */
  public final void setConductionState(@NonNull final LessonConduction conduction,
                                       @NonNull final LessonState newState,
                                       @NonNull final String logInfoInContext,
                                       final int stateStartTime)
  {
    // A collapsed conduction, such as one parked by the other-lesson branch of `onEnteredRoom`,
    // gets `ListeningMessagesState` with the same priority instead of the requested state.
    if (conduction.isCollapsed())
    {
      conduction.setState(new ListeningMessagesState(),
        "Урок свернут, НЕ отображаеи UI урока", stateStartTime);
    }
    else
      conduction.setState(newState, logInfoInContext, stateStartTime);
  }

  /**
   * Opens the lesson screen again for a conduction that is already running (a collapsed lesson is
   * resumed): the teacher's lesson activity, or the pupil's lesson screen through the app event bus.
   */
  public void performOpenActivity(@NonNull final LessonConduction conduction)
  {
    // A null profile falls into the pupil branch and posts `LessonStageRunnable` rather than
    // returning.
    final UserProfile user = sessionContext.getProfile();
    if (user != null && user.isTeacherOrContentDev())
      startTeacherLessonActivity(conduction.getLessonTemplateId(),
        conduction.getCalendarLessonId(), conduction.isReconnecting(),
        conduction.isPreview());
    else
      AppComponentHolder.INSTANCE.post(new LessonStageRunnable((EmptyLessonStateListener) conductionListener, conduction));
  }

  public void startTeacherLessonActivity(
    final int lessonTemplateId,
    final int calendarLessonId, final boolean reconnecting,
    final boolean isPreview)
  {
    // The application context is not an `Activity`, so the `NEW_TASK` flag is added in both
    // branches, as Android requires when starting an activity from outside an activity.
    final Context context = AppComponentHolder.application().getApplicationContext();
    // Tablets get `TeacherLessonActivity` and other devices `TeacherLessonPhoneActivity`. Both
    // receive the same four extras, whose keys must match what those activities read.
    if (UiUtils.isTablet())
    {
      final Intent intent = new Intent(context, TeacherLessonActivity.class);
      intent.putExtra(LessonTemplate.class.getName(), lessonTemplateId);
      intent.putExtra("KEY_RECONNECTING", reconnecting);
      intent.putExtra("calendar_lesson_id", calendarLessonId);
      intent.putExtra("KEY_PREVIEW", isPreview);
      if (!(context instanceof Activity))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    }
    else
    {
      final Intent intent = new Intent(context, TeacherLessonPhoneActivity.class)
        .putExtra(LessonTemplate.class.getName(), lessonTemplateId)
        .putExtra("KEY_RECONNECTING", reconnecting)
        .putExtra("calendar_lesson_id", calendarLessonId)
        .putExtra("KEY_PREVIEW", isPreview);
      if (!(context instanceof Activity))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    }
  }

  /**
   * Used as the question-loading callback of test stages: marks each loaded path as question
   * content, then fills `QuestionInfoCache` for those paths. Both error callbacks do nothing, so a
   * failed load leaves both maps unchanged.
   */
  public static class QuestionInfoLoadingListener
    implements ListLoader.LoadingListener<BookItem>
  {
    @Override
    public void onComplete(final @NonNull List<BookItem> loadedData, final @Nullable Object lastLoadMetaData)
    {
      // Store loaded content type per file path.
      for (final BookItem item : loadedData)
      {
        ContentTypes.contentTypes.put(item.getPath(), ContentType.question);
      }

      final Map<String, QuestionInfo> cache = QuestionInfoCache.cache;
      final List<String> questionPaths = new ArrayList<>();
      for (BookItem bookItem : loadedData)
      {
        questionPaths.add(bookItem.getPath());
      }

      // Every load and put runs while holding `QuestionInfoCache.lock`, so code synchronizing on
      // that lock never sees the batch half-written; an empty list only logs.
      synchronized (QuestionInfoCache.lock)
      {
        Log.d("QUESTION_INFO", "Загружаем из базы questionInfo для " + questionPaths +
          ", threadId = " + Thread.currentThread().getId());
        for (final String path : questionPaths)
        {
          final QuestionInfo questionInfo = QuestionInfoCache.loadQuestionInfo(path);
          cache.put(path, questionInfo);
        }
      }
    }

    @Override public void onHttpError(int statusCode, String message){}
    @Override public void onError(Exception ex){}
  }

  /**
   * Runs in the background to drop invalid stages from the template and number the rest. It
   * returns the template's used materials, which `onPostExecute` passes into
   * `OpeningActivityState`.
   */
  public static class LessonStagesCheckTask extends AsyncTask <Void, Void, Set<UsedMaterial>>
  {
    @NonNull
    public final LessonTemplate lessonTemplate;
    @NonNull
    public final TextBookProvider session;
    @NonNull
    public final LessonConduction conduction;
    public final boolean preview;
    public final int calendarLessonId;
    /** Из сценария были выкинуты невалидные этапы. */
    public boolean hasRemovedStages;

    public LessonStagesCheckTask(@NonNull final TextBookProvider session,
                                 @NonNull final LessonTemplate lessonTemplate,
                                 @NonNull final LessonConduction conduction)
    {
      this.hasRemovedStages = false;
      this.session = session;
      this.lessonTemplate = lessonTemplate;
      this.conduction = conduction;
      // Preview flag and calendar lesson id are captured at construction; `onPostExecute` uses the
      // id to find the conduction again, because the original one may be gone by then.
      this.preview = conduction.isPreview();
      this.calendarLessonId = conduction.getCalendarLessonId();
    }

    @Override
    public Set<UsedMaterial> doInBackground(final Void... params)
    {
      final String previewLog = preview ? " (превью)." : ".";
      final String msg = "Запустили AsyncTask для проверки этапов урока и " +
        "их необходимой инициализации" + previewLog;
      Log.d("LESSON_LIFECYCLE", msg);
      Log.d("MY_TEXTBOOKS", msg);

      final Map<String, ContentType> loadedContentTypes =
        new HashMap<String, ContentType>();

      // Stages are removed through this list's iterator, so the template's own stage list is
      // modified.
      final List<LessonStage> stagesNoTimedStage =
        lessonTemplate.getLessonStages().getStagesWithNoCopy();
      // The template's monitor is held for the whole pruning loop, so other code that synchronizes
      // on the template waits until pruning and renumbering are done.
      synchronized(lessonTemplate)
      {
        int stageIndex = 0;
        for (final Iterator<LessonStage> iterator = stagesNoTimedStage.iterator();
             iterator.hasNext();)
        {
          final LessonStage lessonStage = iterator.next();
          // `prepareForLesson` reports whether the stage must be hidden and collects content types
          // into the local map, which is published only after the loop.
          boolean needToHideStage =
            lessonStage.prepareForLesson(loadedContentTypes, conduction);

          boolean isEmptyStage;
          if (!needToHideStage)
          {
            // Emptiness is checked only after non-test tasks are stripped from test stages; a
            // stage left with `UNKNOWN` type counts as empty.
            lessonStage.retainOnlyTestTasksIfTest(loadedContentTypes);
            isEmptyStage = lessonStage.getType() == ContentTypes.ContentKind.UNKNOWN;
          }
          else
          {
            isEmptyStage = false;
          }

          if (needToHideStage || isEmptyStage)
          {
            Log.w("LESSON_LIFECYCLE", "Выкидываем этап (" + lessonStage.getName() +
              ") из сценария урока " + lessonTemplate.getId() +
              "  как невалидный, тип этапа " + lessonStage.getType());
            iterator.remove();
            hasRemovedStages = true;
          }
          else
          {
            // Indexes count only kept stages, with no gaps: for stages A, B and C where B is
            // removed, A gets 0 and C gets 1.
            lessonStage.setSelfIndex(stageIndex++);
            // Test stages not run by the testing system start loading their questions here, which
            // completes later through `QuestionInfoLoadingListener`.
            if (lessonStage.isTest() && !lessonStage.isTestingSystemTest())
            {
              lessonStage.initQuestionPathsFromBookItems();
              lessonStage.setTestQuestionLoadingCallback(new QuestionInfoLoadingListener());
              lessonStage.loadTestQuestion();
            }
          }
        }
      }

      // Cache loaded content type per file path.
      ContentTypes.contentTypes.putAll(loadedContentTypes);

      return lessonTemplate.getUsedMaterialsSet();
    }

    @Override
    public void onPostExecute(final Set<UsedMaterial> baseIds)
    {
      super.onPostExecute(baseIds);
      Tags.d(LessonStagesCheckTask.class.getSimpleName() +
        ".onPostExecute", "LESSON_LIFECYCLE");
      final LessonConductionManager conductionManager =
        LessonConductionManager.getInstance();
      // If the manager no longer exists, for example after the session ended, the result is
      // dropped.
      if (conductionManager == null)
      {
        return;
      }

      final int calendarLessonId = this.calendarLessonId;
      // The conduction is looked up again by calendar lesson id. If none exists any more, the task
      // only logs a warning with a stack trace.
      final LessonConduction currentConduction = conductionManager.
        findByCalendarLessonId(calendarLessonId, true);
      if (currentConduction == null)
      {
        Tags.w("Не обрабатываем onPostExecute для calendarLessonId " +
          this.calendarLessonId + ", т.к. проведения урока для соотв. "
          + "комнаты нет", new Throwable(), "LESSON_LIFECYCLE");
        return;
      }

      Log.d("MY_TEXTBOOKS", "CheckLessonStagesAsyncTask.onPostExecute: " +
        Arrays.toString(baseIds.toArray()) + " for lesson: " +
        lessonTemplate.getId());

      // If pruning left zero stages, a logged-in session finishes the lifecycle with
      // `ZERO_VALID_STAGES_LEFT`; after logout only an error is logged.
      if (lessonTemplate.getLessonStages().getStages().isEmpty())
      {
        if (session.isLoggedIn())
        {
          currentConduction.setState(new LifecycleFinishedState(
              LifecycleFinishedState.LifecycleFinishReason.ZERO_VALID_STAGES_LEFT),
            "В сценарии урока не осталось ни 1 валидного этапа. "
           +"Похоже, мы все повыкидывали :) Останавливаем запуск урока.", 6);
        }
        else
        {
          Tags.e("В сценарии урока не осталось ни 1 валидного этапа. "
            + "Похоже, мы все повыкидывали :) Останавливаем запуск урока.",
            "LESSON_LIFECYCLE");
        }
      }
      else if (!currentConduction.isPreview() &&
        (JClient.getLastInstance() == null ||
          !JClient.getLastInstance().isConnected()))
      {
        currentConduction.setState(new WrecklyBrokenState(
          TryingToPreserveActivityState.ConnectionProblem.LOST_JABBER_CONNECTION),
          "Пока подготавливались ко входу в урок, потеряли соединение с jabber");
      }
      else
      {
        // The reconnect flag only changes the log text; it has no effect on which state is set.
        final boolean reconnect =
          currentConduction.isReconnectingOrWaitingReconnect() ||
          currentConduction.isReconnectingAfterRelogin();

        currentConduction.setState(new OpeningActivityState(baseIds),
          "Запускаем активити с уроком." + (reconnect ? " (реконнект)" : "") +
            (preview ? " (превью)" : ""));

        // Users are told when stages were dropped, with separate texts for a preview and a real
        // lesson.
        if (hasRemovedStages)
        {
          UiUtils.showMessageRes(preview ?
            R.string.toast_lesson_stages_removed_preview
            : R.string.toast_lesson_stages_removed);
        }
      }
    }
  }
}
