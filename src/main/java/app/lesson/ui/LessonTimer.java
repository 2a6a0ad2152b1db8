/*
 * Keeps three lesson clock views current by using two self-reposting Runnables on one Handler.
 * stageTicker shows time in the current stage, counting up for ordinary stages and down for tests,
 * and closes a test when it reaches zero. overtimeTicker shows the time left until the lesson end,
 * or the overtime past it. stageListener, registered by attach, restarts or stops stageTicker on
 * stage events and records iteration times. setCallbacks starts both tickers and detach stops
 * them; every restart removes pending posts first, so only one chain of each ticker runs.
 */
package app.lesson.ui;

import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import app.session.init.AppComponentHolder;
import app.lesson.listener.EmptyLessonStageListener;
import app.lesson.listener.LessonStageSaver;
import app.lesson.listener.StageListener;
import app.lesson.listener.TestBeginTimeTask;
import base.app.util.common.CommonUtils;

import java.util.TimeZone;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import ru.talrilix.school.R;
import ru.talrilix.school.library.model.EntityIdName;
import ru.talrilix.school.library.model.LessonStage;
import ru.talrilix.school.library.model.TeacherLessonModel;

public class LessonTimer {
    /**
     * A no-argument Handler binds to the Looper of the constructing thread, so both tickers and
     * all view updates run on that thread.
     */
    public final Handler handler = new Handler();
    public final TeacherLessonModel lesson;
    /**
     * Used directly by overtimeTicker, so it must not be null, unlike durationView and
     * elapsedView, which go through setTextIfPresent.
     */
    public final TextView timerView;
    public final TextView durationView;
    public final TextView elapsedView;
    public final StageListener stageListener = new EmptyLessonStageListener() {
        @Override
        public void onStageUpdated(LessonStage stage) {
            // Drops any pending tick before redrawing, so a restart never leaves two tick chains
            // running.
            handler.removeCallbacks(stageTicker);
            updateStageViews(stage, System.currentTimeMillis());
            // Ordinary stages already restart the ticker inside updateStageViews, so only a
            // running test needs it here.
            if (stage.isTest() && stage.getState() == LessonStage.State.DOING_TEST) {
                stageTicker.run();
            }
        }

        @Override
        public void onStageTransition(int oldStageIndex, LessonStage oldStage, LessonStage newStage, boolean moveForward) {
            final long currentTime = System.currentTimeMillis();
            // Adds the part of the old ordinary stage's current iteration that has already passed
            // to its accumulated time. For example, an iteration that began at 10,000 ms and ends
            // now at 70,000 ms adds 60,000 ms. Tests keep their own elapsed time and are not
            // topped up.
            if (!oldStage.isTest()) {
                final long iterationBeginTime = oldStage.getCurrentIterationBeginTime();
                final long iterationDuration = currentTime - iterationBeginTime;
                oldStage.incrementPassedTimeOnPreviousIterations(iterationDuration);
            }

            handler.removeCallbacks(stageTicker);
            Log.d("TIMER_LESSON", "removing stage callback");
            updateStageViews(newStage, currentTime);
        }

        @Override
        public void onStageStateChanged(LessonStage stage, LessonStage.State oldState, LessonStage.State newState, boolean fromServer) {
            if (stage.isTest()) {
                switch (newState) {
                    case DOING_TEST: {
                        final long beginTime = System.currentTimeMillis();
                        stage.setCurrentIterationBeginTime(beginTime);
                        final LessonStageSaver stageSaver = lesson.getStateSavingObserver();
                        final EntityIdName currentStage = stageSaver.stageProvider.getCurrentStage();
                        if (currentStage != null) {
                            // The test start time is saved on the saver's executor, and only when
                            // the stage provider reports a current stage to tie it to.
                            stageSaver.executor.execute(new TestBeginTimeTask(stageSaver, currentStage.getId(), beginTime));
                        }

                        stageTicker.run();
                        break;
                    }

                    // When a blitz test moves to analysis or a test finishes, the countdown stops
                    // and the elapsed view is reset to zero. Other states leave the views as they
                    // are.
                    case ANALYZING_BLITZ:
                    case FINISHED: {
                        handler.removeCallbacks(stageTicker);
                        Log.d("TIMER_LESSON", "removing stage callback");
                        Log.d("TIMER_LESSON", "setting text into tvStageElapsedTime", new Throwable());
                        setTextIfPresent(LessonTimer.this, elapsedView, formatTime(0, true));
                        break;
                    }
                }
            }
        }

        public final void updateStageViews(LessonStage stage, long currentTime) {
            if (stage.isTest()) {
                setTextIfPresent(LessonTimer.this, elapsedView, formatTime(stage.getElapsedTime(), true));
                setTextIfPresent(LessonTimer.this, durationView, formatTime(stage.getDuration(), true));

            } else {
                // Starts a fresh iteration at the transition time, so time accumulated earlier is
                // not counted twice.
                stage.setCurrentIterationBeginTime(currentTime);
                stageTicker.run();
            }

            setTextIfPresent(LessonTimer.this, durationView, formatTime(stage.getDuration(), true));
        }
    };

    /**
     * Formats a duration as clock time in UTC, so no local offset shifts the hours. For example,
     * 125,000 ms gives "02:05" and 3,725,000 ms gives "01:02:05". With showSeconds false, 125,000
     * ms gives "00:02".
     */
    public static String formatTime(long elapsed, boolean showSeconds) {
        String format;
        if (showSeconds) {
            // Hours are shown from one hour upward, in 24-hour form, so the "mm:ss" pattern
            // never wraps.
            format = elapsed >= DateUtils.HOUR_IN_MILLIS ? "HH:mm:ss" : "mm:ss";
        } else {
            format = "HH:mm";
        }

        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(new Date(elapsed));
    }

    public final Runnable overtimeTicker = new Runnable() {
        // Both labels are read once, when the LessonTimer is constructed, so a later change of
        // language is not shown until a new timer is built.
        public final String overtimeLabel = AppComponentHolder.application().getString(R.string.overtime);
        public final String remainingLabel = AppComponentHolder.application().getString(R.string.remaining);

        @Override
        public void run() {
            final Calendar maxEndTime = lesson.getEndTime();
            final long maxEnd = maxEndTime.getTimeInMillis();
            final long remaining = maxEnd - System.currentTimeMillis();
            // A negative remaining time means the lesson end has passed. The absolute value is
            // shown with the overtime label and counts upward from then on.
            final boolean overtime = remaining < 0;
            final long elapsed = Math.abs(remaining);
            final String label = overtime ? overtimeLabel : remainingLabel;
            final boolean isTablet = timerView.getResources().getBoolean(R.bool.isTablet);
            // Tablets show the label and time on one line. Other devices break the line after the
            // label and centre the text.
            if (isTablet) {
                String tvRemainingText = CommonUtils.newBuilderPair(label, " ")
                    .append(formatTime(elapsed, true))
                    .toString();
                timerView.setText(tvRemainingText);
            } else {
                timerView.setGravity(Gravity.CENTER);
                String tvRemainingText = CommonUtils.newBuilderPair(label, "\n")
                    .append(formatTime(elapsed, true))
                    .toString();
                timerView.setText(tvRemainingText);
            }

            String tvRemainingText = CommonUtils.newBuilder(label)
                .append(timerView.getResources().getBoolean(R.bool.isTablet) ? " " : "\n")
                .append(formatTime(elapsed, true))
                .toString();
            timerView.setText(tvRemainingText);
            // Remaining time shrinks, so it counts backward until overtime begins. From then on
            // the shown value grows, so it counts forward.
            final long delay = delayToNextSecond(elapsed, overtime);
            handler.postDelayed(this, delay);
        }
    };

    /**
     * Finds the delay to the next whole-second change of the shown value, plus 2 ms so the tick
     * lands just past the boundary. Counting up from 12,300 ms gives 2 + 700 = 702 ms. Counting
     * down from 12,300 ms gives 2 + 300 = 302 ms, after which 11,998 ms shows as 00:11.
     */
    public static long delayToNextSecond(long elapsed, boolean isForward) {
        return 2 + (isForward
            ? DateUtils.SECOND_IN_MILLIS - elapsed % DateUtils.SECOND_IN_MILLIS
            : elapsed % DateUtils.SECOND_IN_MILLIS);
    }

    public final Runnable stageTicker = new Runnable() {
        @Override
        public void run() {
            final LessonStage currentStage = lesson.getCurrentStage();
            // With no current stage the ticker stops without reposting; it needs setCallbacks or a
            // stage event to start again.
            if (currentStage == null) return;

            final boolean isTest = currentStage.isTest();
            if (isTest && currentStage.getState() != LessonStage.State.DOING_TEST) {
                Log.w("TIMER_LESSON", "Почему мы запускаем таймер теста, когда тест не в активной стадии?");
                return;
            }

            // A test shows its countdown and an ordinary stage shows its total time in the stage,
            // which explains the !isTest direction passed to delayToNextSecond.
            final long elapsed = isTest ? currentStage.getElapsedTime() : currentStage.getTotalTimeInStage();
            // When a test reaches zero, a blitz test moves to analysis and any other test
            // finishes. If the state then reads as something other than DOING_TEST, the next run
            // returns at the check above without reposting.
            if (isTest && elapsed == 0) {
                if (currentStage.isBlitz()) {
                    currentStage.setState(LessonStage.State.ANALYZING_BLITZ, lesson.isPreview());
                } else {
                    currentStage.setState(LessonStage.State.FINISHED, lesson.isPreview());
                }
            }

            setTextIfPresent(LessonTimer.this, elapsedView, formatTime(elapsed, true));
            setTextIfPresent(LessonTimer.this, durationView, formatTime(currentStage.getDuration(), true));
            final long delay = delayToNextSecond(elapsed, !isTest);
            handler.postDelayed(this, delay);
        }
    };

    public static void setTextIfPresent(LessonTimer timer, TextView view, String text) {
        // Only the timer argument is required to be non-null. A null view is skipped, which lets
        // the duration and elapsed views be optional.
        Objects.requireNonNull(timer);
        if (view != null) view.setText(text);
    }

    /**
     * Follows the lesson's stages, so the stage timer restarts when a stage or its test state
     * changes.
     */
    public void attach() {
        lesson.registerObserver(stageListener);
    }

    public void detach() {
        // Unregisters before cancelling, so no stage event can post a ticker again after the
        // callbacks are removed.
        lesson.unregisterObserver(stageListener);
        cancelCallbacks();
    }

    /**
     * Stops both tickers; they post themselves again only after setCallbacks.
     */
    public void cancelCallbacks() {
        handler.removeCallbacks(stageTicker);
        handler.removeCallbacks(overtimeTicker);
    }

    /**
     * Starts both tickers, each of which then reposts itself about once a second.
     */
    public void setCallbacks() {
        // Cancels first so that calling this again does not start a second chain of either ticker.
        cancelCallbacks();
        stageTicker.run();
        overtimeTicker.run();
    }

    public LessonTimer(
            TeacherLessonModel lesson,
            TextView timerView,
            TextView durationView,
            TextView elapsedView
    ) {
        this.lesson = lesson;
        this.timerView = timerView;
        this.durationView = durationView;
        this.elapsedView = elapsedView;
    }
}
