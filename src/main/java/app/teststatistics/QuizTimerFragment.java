/*
 * Shows one respondent's test progress: answered versus total count, time spent and a name. In
 * stage-observing mode, the values come from the selected child of the current test stage. They
 * are loaded when the view is created and reloaded by the stage listener on transitions, pupil
 * selection, refresh and matching child progress. Otherwise, unless the activity is a
 * TeacherModelProvider, they are loaded once from the pupil lesson model's respondent statistics.
 * Each path writes the shared count, time and contact fields, then calls updateViews to render
 * them.
 */
package app.teststatistics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.lesson.listener.EmptyLessonStageListener;
import app.lesson.listener.StageListener;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.lesson.conduction.TeacherModelProvider;
import ru.talrilix.school.R;
import ru.talrilix.school.library.api2.util.Tags;
import ru.talrilix.school.library.model.AggregatedAnswers;
import ru.talrilix.school.library.model.Child;
import ru.talrilix.school.library.model.Contact;
import ru.talrilix.school.library.model.EntityIdName;
import ru.talrilix.school.library.model.LessonStage;
import ru.talrilix.school.library.model.PupilLessonModel;
import ru.talrilix.school.library.model.muc.commands.TestRespondentStatistics;

import f.a.a.a.n2.logging.CrashReporter;

public class QuizTimerFragment extends StageObservingFragment {
    public static final int DEFAULT_VARIANT = 0;
    /**
     * Stays null until statistics supply a contact; updateViews then leaves the name unset.
     */
    public Contact contact = null;
    public int answeredCount;
    public TextView quizNameView;
    public TextView statisticView;
    public TextView timerView;
    public int totalCount;
    public long overallTime;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.quiz_user_timer, viewGroup, false);
        this.quizNameView = (TextView) inflate.findViewById(R.id.tv_quiz_name);
        this.statisticView = (TextView) inflate.findViewById(R.id.tv_quiz_statistic);
        this.timerView = (TextView) inflate.findViewById(R.id.tv_quiz_timer);
        this.statisticView.setText("");
        // In stage mode, loading happens only when the current stage is a test that is in progress
        // or finished; other stages leave the statistic text blank.
        if (this.observeStages) {
            LessonStage currentStage = getCurrentStage();
            if (currentStage != null && currentStage.isTest() && currentStage.isDoingTestOrFinished()) {
                loadPupilStatistics(currentStage.getSelectedPupilVariant(), currentStage.getSelectedPupilIndex());
            }
        } else if (!(getActivity() instanceof TeacherModelProvider)) {
            PupilLessonModel pupilLessonModel = getPupilModel();
            TestRespondentStatistics testRespondentStatistics = pupilLessonModel.getTestRespondentStatistics();
            AggregatedAnswers aggregatedAnswers = pupilLessonModel.getAggregatedRespondentStatistics();
            // Both statistics must be present; if either is null, the views keep their inflated
            // defaults and the contact stays null.
            if (testRespondentStatistics != null && aggregatedAnswers != null) {
                this.answeredCount = aggregatedAnswers.getAnsweredCount();
                this.totalCount = aggregatedAnswers.getCount();
                this.overallTime = testRespondentStatistics.calculateOverallTime();
                this.contact = Contact.fromTestRespondentStatistics(testRespondentStatistics);
                updateViews();
            }
        }
        return inflate;
    }

    @Override
    public StageListener createStageListener() {
        // Without stage observation no listener is returned, so only the one-time load in
        // onCreateView fills the views.
        if (this.observeStages) {
            return new EmptyLessonStageListener() {
                @Override
                public void onStageTransition(int index, LessonStage fromStage, LessonStage toStage, boolean changed) {
                    LessonStage currentStage = QuizTimerFragment.this.getCurrentStage();
                    if (currentStage != null && currentStage.isTest() && currentStage.isDoingTestOrFinished()) {
                        QuizTimerFragment.this.loadPupilStatistics(currentStage.getSelectedPupilVariant(), currentStage.getSelectedPupilIndex());
                    }
                }

                @Override
                public void onPupilSelected(int variant, int pupilIndex) {
                    QuizTimerFragment.this.loadPupilStatistics(variant, pupilIndex);
                }

                @Override
                public void onRefresh() {
                    // Unlike a stage transition, a refresh reloads the selected pupil even when
                    // the current stage is not a test.
                    LessonStage currentStage = QuizTimerFragment.this.getCurrentStage();
                    if (currentStage != null) {
                        QuizTimerFragment.this.loadPupilStatistics(currentStage.getSelectedPupilVariant(), currentStage.getSelectedPupilIndex());
                    }
                }

                @Override
                public void onChildProgress(LessonStage lessonStage, Child child, int variant, int pupilIndex, int position) {
                    EntityIdName currentStage = QuizTimerFragment.this.getCurrentStage();
                    // Progress is applied only for the stage on screen and its selected pupil. It
                    // updates the counts and time but keeps the existing contact.
                    if (currentStage != null && currentStage.equals(lessonStage) && lessonStage.isPupilSelected(variant, pupilIndex)) {
                        int selfIndex = lessonStage.getSelfIndex();
                        AggregatedAnswers aggregatedAnswers = child.getAggregatedAnswers(selfIndex);
                        QuizTimerFragment.this.answeredCount = aggregatedAnswers.getAnsweredCount();
                        QuizTimerFragment.this.totalCount = aggregatedAnswers.getCount();
                        QuizTimerFragment.this.overallTime = child.getOverallTime(selfIndex);
                        QuizTimerFragment.this.updateViews();
                    }
                }
            };
        }
        return null;
    }

    /**
     * Takes the child at this variant and pupil index from the current stage's allocation, then
     * reads its answers and time for the stage's self index. Returns without changes when there is
     * no current stage.
     */
    public final void loadPupilStatistics(int variant, int pupilIndex) {
        LessonStage currentStage = getCurrentStage();
        if (currentStage == null) {
            return;
        }
        Child child = currentStage.getAllocation().getChild(variant, pupilIndex);
        AggregatedAnswers aggregatedAnswers = child.getAggregatedAnswers(currentStage.getSelfIndex());
        this.answeredCount = aggregatedAnswers.getAnsweredCount();
        this.totalCount = aggregatedAnswers.getCount();
        this.overallTime = child.getOverallTime(currentStage.getSelfIndex());
        this.contact = child.contact;
        updateViews();
    }

    public final void updateViews() {
        // The format receives the answered count first and the total second, for example 3 and 10.
        this.statisticView.setText(String.format(getString(R.string.answer_with_not_answer), Integer.valueOf(this.answeredCount), Integer.valueOf(this.totalCount)));
        // overallTime is in milliseconds and shown as mm:ss, e.g. 125000 shows 02:05.
        // Minutes are not wrapped past an hour.
        this.timerView.setText(String.format(getString(R.string.spent_time_for_test), String.format("%02d:%02d", this.overallTime / 60000, (this.overallTime / 1000) % 60)));
        boolean hideTimer = false;
        if (this.observeStages) {
            LessonStage currentStage = getCurrentStage();
            if (currentStage != null && currentStage.isTestingSystemTest()) {
                hideTimer = true;
            }
        } else {
            TestRespondentStatistics testRespondentStatistics = getPupilModel().getTestRespondentStatistics();
            if (testRespondentStatistics == null) {
                // In pupil mode, missing respondent statistics are reported and the timer stays
                // visible.
                CrashReporter.reportMessage("Test respondent statistics cannot be null in this fragment", "IN_LESSON", "TESTING_SYSTEM");
            } else {
                hideTimer = testRespondentStatistics.isTestingSystemTest();
            }
        }
        // The timer is hidden for testing-system tests and shown otherwise.
        this.timerView.setVisibility(hideTimer ? View.GONE : View.VISIBLE);
        // The counts and timer are already updated before this check, so a null contact only
        // leaves the name untouched.
        Contact contact = this.contact;
        String name;
        if (contact == null) {
            Tags.w("Contact is null", new Throwable(), "IN_LESSON");
            return;
        }
        // Stage mode shows the contact's full formatted name. Pupil mode formats only the first
        // name, passing empty strings for the other two arguments.
        if (this.observeStages) {
            name = contact.getFormattedName();
        } else {
            name = Contact.getFormattedName(contact.getFirstName(), "", "");
        }
        this.quizNameView.setText(name);
    }
}
