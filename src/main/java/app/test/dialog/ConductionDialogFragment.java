/*
 * Base dialog fragment that shows lesson conductions and keeps its list in step with them. On
 * attach it puts one state listener on every existing conduction, and LESSON_CONDUCTION_CREATED
 * events add the listener to new ones. onDestroy removes the listener from every conduction.
 * Status changes and finished lifecycles run a task on the main thread that either redraws or
 * fully refreshes the Refresher supplied by the subclass.
 */
package app.test.dialog;

import android.app.Activity;

import app.auth.session.CommonUtilsKt;
import app.lesson.lifecycle.LessonConductionManager;
import app.lesson.conduction.listener.EmptyLessonStateListener;
import app.lesson.conduction.listener.LessonStateListener;
import app.pupil.lesson.event.LessonStage2;
import app.pupil.lesson.event.LessonState;
import app.pupil.lesson.event.LifecycleFinishedState;
import app.session.init.AppComponentHolder;
import app.lesson.modal.EventDispatcher;
import app.lesson.modal.UiUtils;
import f.a.a.a.n2.logging.CrashReporter;

import java.util.ArrayList;
import java.util.Set;

import ru.talrilix.school.library.lesson_conduction.model.LessonConduction;

public abstract class ConductionDialogFragment extends EventDispatchFragment {
    /**
     * A single listener instance is shared by all conductions, so onDestroy can unregister that
     * same object from each one.
     */
    public final LessonStateListener conductionListener = new EmptyLessonStateListener() {
        // notifyTask only redraws the existing rows, while refreshTask first copies the conduction
        // list again from the manager.
        public final Runnable notifyTask = new NotifyTask(ConductionDialogFragment.this);
        public final Runnable refreshTask = new RefreshTask(ConductionDialogFragment.this);


        @Override
        public void onPostLifecycleFinished(LessonConduction lc, LessonState newState, LifecycleFinishedState fs) {
            super.onPostLifecycleFinished(lc, newState, fs);

            // A finished lifecycle gets a full refresh rather than a redraw. Off the main thread
            // the work is posted to the activity's UI thread.
            if (AppComponentHolder.isMainThread()) {
                refreshTask.run();
            } else {
                // As in onStatusChanged, a detached fragment has no activity to post to.
                final Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(refreshTask);
                }
            }
        }


        @Override
        public void onStatusChanged(LessonConduction lc, LessonState oldState, LessonState newState) {
            super.onStatusChanged(lc, oldState, newState);

            // Status changes are ignored until resumed, and onResume refreshes the list anyway.
            if (!resumed) {
                return;
            }

            if (AppComponentHolder.isMainThread()) {
                notifyTask.run();
            } else {
                // The wrong thread is only reported here. The notify is still posted to the UI
                // thread below.
                if (newState.getStep() == LessonStage2.LIFECYCLE_FINISHED) {
                    CrashReporter.reportMessage("LIFECYCLE_FINISHED must be called from the main thread only");
                }

                final Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(notifyTask);
                }
            }
        }
    };

    @Override
    public Set<EventDispatcher.EventType> getSubscribedEvents() {
        // Only these two event types reach handleEvent.
        return CommonUtilsKt.toHashSet(new EventDispatcher.EventType[]{
                EventDispatcher.EventType.LESSON_CONDUCTION_CREATED,
                EventDispatcher.EventType.LESSON_CONDUCTION_SWITCH_PERFORMED});
    }

    @Override
    public void handleEvent(EventDispatcher.EventType eventType, Object[] args) {
        switch (eventType) {
            case LESSON_CONDUCTION_CREATED:
                Runnable task = new ConductionRegisterTask(this, args);
                // Registration normally runs inline. From another thread it is reported and then
                // posted through AppComponentHolder.
                if (AppComponentHolder.isMainThread()) {
                    task.run();
                } else {
                    CrashReporter.reportMessage("This is supposed to be called from main thread only");
                    AppComponentHolder.INSTANCE.post(task);
                }
                break;
            case LESSON_CONDUCTION_SWITCH_PERFORMED:
                // Only redraws the rows and does not copy the conduction list again.
                final Refresher ref = getRefresher();
                if (ref != null) {
                    ref.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        final LessonConductionManager lcm = LessonConductionManager.getInstance();
        if (lcm != null) {
            // Iterates a copy, so changes to the manager's collection during registration can't
            // disturb the loop.
            for (LessonConduction lc : new ArrayList<>(lcm.getAllConductions())) {
                lc.registerConductionListener(conductionListener);
            }
        }
        super.onAttach(activity);
    }


    @Override
    public void onDestroy() {
        final LessonConductionManager lcm = LessonConductionManager.getInstance();
        if (lcm != null) {
            for (LessonConduction lc : lcm.getAllConductions()) {
                lc.unregisterConductionListener(conductionListener);
            }
        }
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Sizes the window to 85% of screen width and display height. For example, a 1080 px wide
        // screen gives a 918 px wide dialog.
        getDialog().getWindow().setLayout(
                (int) (UiUtils.getScreenWidth() * 0.85f),
                (int) (UiUtils.getDisplayMetrics2().heightPixels * 0.85f));

        // Copies the conductions again on each resume, because status changes that arrived while
        // not resumed were dropped.
        Refresher ref = getRefresher();
        if (ref != null) {
            ((ConductionListFragment.ConductionAdapter) ref).refresh();
        }
    }


    /**
     * Returns the adapter to update, or null when none exists. Every caller in these files checks
     * for null.
     */
    public abstract Refresher getRefresher();


    /**
     * Only notifyDataSetChanged is declared. Callers that need a full refresh cast to
     * ConductionListFragment.ConductionAdapter.
     */
    public interface Refresher {
        void notifyDataSetChanged();
    }
}
