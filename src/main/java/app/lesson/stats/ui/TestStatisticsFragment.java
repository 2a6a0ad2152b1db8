/*
 * Question statistics screen built on the base fragment: a list of variants and questions, a
 * detail panel for one selected question, and stage events that keep both current. A tap on a
 * question travels through the shared DistributionStore subject to QuestionSelectConsumer, which
 * records the choice on the stage and opens the panel through setBackArrowMode. The back button or
 * the title closes the panel again. The subscription lives from onStart to onStop, and the back
 * callback is removed when the panel closes and in onDestroyView. Questions load either as
 * testing-system answer URLs or as local question paths.
 */
package app.lesson.stats.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.auth.session.CommonUtilsKt;
import app.fragment.base.BackNavigation;
import app.lesson.listener.EmptyLessonStageListener;
import app.lesson.listener.StageListener;
import app.lesson.pupils.QuestionListAdapter;
import app.pupil.distribution.DistributionStore;
import app.pupil.distribution.QuestionStatNotPlaceholderFilter;
import base.app.util.common.CommonUtils;
import ru.talrilix.school.R;
import ru.talrilix.school.library.api2.model.LessonStageBookItem;
import ru.talrilix.school.library.api2.util.Tags;
import ru.talrilix.school.library.book_content.model.ContentEntry;
import ru.talrilix.school.library.jni.ContentType;
import ru.talrilix.school.library.model.BroadcastInfo;
import ru.talrilix.school.library.model.Child;
import ru.talrilix.school.library.model.LessonStage;
import ru.talrilix.school.library.model.muc.commands.TestQuestionStatistics;

public class TestStatisticsFragment extends BaseTestStatisticsFragment {
    public final BackNavigation.BackPressListener backArrowListener = new BackArrowListener(this);
    /**
     * Holds the onStart subscription; onStop clears rather than disposes it, so the same container
     * accepts a new subscription on the next start.
     */
    public io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    /**
     * Replaced on every showStatistics call and null until the first one.
     */
    public QuestionListAdapter statsAdapter;

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Tapped questions are published to the shared subject rather than handled here.
        this.questionList.setOnChildClickListener(QuestionChildClickListener.INSTANCE);
        LessonStage currentStage = getCurrentStage();
        // With a stage already present the list is built at once; otherwise stage events build it
        // later.
        if (currentStage != null) {
            showStatistics(currentStage);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        io.reactivex.disposables.CompositeDisposable aVar = this.disposables;
        io.reactivex.disposables.Disposable[] subscriptions = new io.reactivex.disposables.Disposable[1];
        // Only entries that pass the placeholder filter reach the consumer.
        io.reactivex.Observable previewData = DistributionStore.questionStatSubject.filter(QuestionStatNotPlaceholderFilter.INSTANCE);
        subscriptions[0] = previewData.subscribe(new QuestionSelectConsumer(this));
        aVar.addAll(subscriptions);
    }

    @Override
    public StageListener createStageSource() {
        // Each callback reaches back into this fragment through the anonymous inner class,
        // updating the list, the table or the loaded question.
        return new EmptyLessonStageListener() {
            @Override
            public void onQuestionSelected(int variant, int question) {
                LessonStage currentStage = TestStatisticsFragment.this.getCurrentStage();
                if (currentStage == null) {
                    return;
                }
                // Testing-system stages have no per-question table statistics here, so only other
                // stages update the table; the list is refreshed and the question loaded in both
                // cases.
                if (!currentStage.isTestingSystemTest()) {
                    TestQuestionStatistics testQuestionStatistics = currentStage.getTestQuestionStatistics(variant, question);
                    if (testQuestionStatistics != null) {
                        TestStatisticsFragment.this.tableAdapter.setStatistics(testQuestionStatistics);
                    }
                }
                TestStatisticsFragment.this.statsAdapter.notifyDataSetChanged();
                TestStatisticsFragment.this.loadQuestion(variant, question);
            }

            @Override
            public void onStageTransition(int index, LessonStage oldStage, LessonStage newStage, boolean flag) {
                // A test is shown once it is finished or under blitz analysis, while the toggle
                // label follows the new stage whatever its type.
                boolean finished = newStage.getState() == LessonStage.State.FINISHED || newStage.isAnalysingBlitz();
                if (newStage.isTest() && finished) {
                    TestStatisticsFragment.this.showStatistics(newStage);
                }
                TestStatisticsFragment.this.updateToggleText(newStage.isShowingRightAnswer());
            }

            @Override
            public void onAnswerShown(boolean showing, boolean flag) {
                LessonStage currentStage = TestStatisticsFragment.this.getCurrentStage();
                // Testing-system stages ignore the toggle; for other stages the question is
                // reloaded so the page reflects the new flag, and the table is refilled for the
                // selected question.
                if (currentStage != null && !currentStage.isTestingSystemTest()) {
                    if (showing) {
                        TestStatisticsFragment.this.refreshQuestion();
                    } else {
                        TestStatisticsFragment.this.refreshQuestion();
                    }
                    LessonStage stage = TestStatisticsFragment.this.getCurrentStage();
                    TestQuestionStatistics testQuestionStatistics = stage.getTestQuestionStatistics(stage.getSelectedQuestionVariant(),
                            stage.getSelectedQuestionIndex());
                    TestStatisticsFragment.this.tableAdapter.setStatistics(testQuestionStatistics);
                    TestStatisticsFragment.this.tableAdapter.notifyDataSetChanged();
                    TestStatisticsFragment.this.toggleAnswerButton.setText(showing ? R.string.lesson_show_without_answers
                            : R.string.lesson_show_with_answers);
                }
            }

            @Override
            public void onPositionChanged(int index) {
                LessonStage currentStage = TestStatisticsFragment.this.getCurrentStage();
                // Position changes matter only for a testing-system test showing per-question
                // statistics, where the current selection is reloaded.
                if (currentStage != null && currentStage.isStatistics()
                        && currentStage.getStatType() == BroadcastInfo.StatType.QUESTIONS
                        && currentStage.isTestingSystemTest()) {
                    TestStatisticsFragment.this.refreshQuestion();
                }
            }

            @Override
            public void onStageUpdated(LessonStage stage) {
                // Rebuilds the list whenever a test stage is running or finished, which also
                // reloads the selected question.
                if (stage.isTest() && stage.isDoingTestOrFinished()) {
                    TestStatisticsFragment.this.showStatistics(stage);
                }
            }

            @Override
            public void onRefresh() {
                LessonStage currentStage = TestStatisticsFragment.this.getCurrentStage();
                if (currentStage != null) {
                    TestStatisticsFragment.this.showStatistics(currentStage);
                }
            }

            @Override
            public void onChildProgress(LessonStage stage, Child child, int variant, int attempt, int question) {
                LessonStage currentStage = TestStatisticsFragment.this.getCurrentStage();
                // A child's progress refreshes the table only when it concerns the current stage
                // and exactly the question on display.
                if (!stage.isTestingSystemTest() && currentStage != null && currentStage.equals(stage)
                        && stage.isQuestionSelected(variant, question)) {
                    TestQuestionStatistics testQuestionStatistics = currentStage.getTestQuestionStatistics(variant, question);
                    TestStatisticsFragment.this.tableAdapter.setStatistics(testQuestionStatistics);
                }
            }

            @Override
            public void onStatTypeChanged(BroadcastInfo.StatType type) {
                // Switching to question statistics reloads the selected question, while any other
                // type closes the detail panel.
                if (type == BroadcastInfo.StatType.QUESTIONS) {
                    if (TestStatisticsFragment.this.getCurrentStage() != null) {
                        TestStatisticsFragment.this.refreshQuestion();
                    }
                } else {
                    TestStatisticsFragment.this.setBackArrowMode(false);
                }
            }

            @Override
            public void onDataChanged() {}
        };
    }

    @Override
    public boolean hasRightAnswerShown() {
        LessonStage currentStage = getCurrentStage();
        return currentStage != null && currentStage.isShowingRightAnswer();
    }

    @Override
    public boolean isTestQuestionEntry(ContentEntry contentEntry) {
        LessonStage currentStage = getCurrentStage();
        boolean isQuestion = false;
        // Outside a test stage no entry counts as a test question.
        if (currentStage == null || !currentStage.isTest()) {
            return false;
        }
        String fullPathString = contentEntry.getFullPathString();
        // The path without its extension is compared, ignoring case, with each book item's content
        // path: q/one.html becomes q/one, which must equal some item's path. The path must contain
        // a dot, because lastIndexOf returns -1 otherwise and substring would throw. An empty
        // prefix is logged and still treated as a question.
        int lastIndexOf = fullPathString.lastIndexOf('.');
        String substring = fullPathString.substring(0, lastIndexOf);
        if (TextUtils.isEmpty(substring)) {
            Tags.e("path cannot be null", new Throwable(), "IN_LESSON");
            return true;
        }
        for (LessonStageBookItem contentPath : currentStage.getActualBookItems()) {
            if (substring.equalsIgnoreCase(contentPath.getContentPath())) {
                isQuestion = true;
                break;
            }
        }
        return isQuestion;
    }

    @Override
    public void onStop() {
        super.onStop();
        this.disposables.clear();
    }

    @Override
    public void onDestroyView() {
        FragmentActivity activity = getActivity();
        // The back callback may still be registered if the panel was open when the view went away.
        if (activity instanceof BackNavigation) {
            ((BackNavigation) activity).removeBackCallback(this.backArrowListener);
        }
        super.onDestroyView();
    }

    @Override
    public void onContentStart2() {
        // The software layer type is applied before the base start logic runs.
        this.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        super.onContentStart2();
    }

    public void refreshQuestion() {
        LessonStage currentStage = getCurrentStage();
        // Reloads whatever question the stage has selected; with no stage there is nothing to
        // reload.
        if (currentStage != null) {
            loadQuestion(currentStage.getSelectedQuestionVariant(), currentStage.getSelectedQuestionIndex());
        }
    }

    public final void loadQuestion(int variant, int question) {
        ContentEntry contentEntry;
        LessonStage currentStage = getCurrentStage();
        if (currentStage == null) {
            Tags.e("Текущий этап == null", new Throwable(), "IN_LESSON");
            return;
        }
        // Testing-system questions open as a URL built from the variant id and task id. Other
        // questions open by book path, with the content view hidden and the web view blanked first
        // so the old question is not visible while the new one loads.
        if (currentStage.isTestingSystemTest()) {
            int variantId = currentStage.getVariantId(variant);
            int testingSystemTaskId = currentStage.getTestingSystemTaskId(variant, question);
            contentEntry = ContentEntry.createUrlContentEntryForTest(CommonUtilsKt.getTaskAnswersUrl(variantId, testingSystemTaskId));
        } else {
            String questionPath = currentStage.getQuestionPath(variant, question);
            contentEntry = new ContentEntry("", questionPath, null, ContentType.question);
            hideContentView();
            this.webView.loadUrl("about:blank");
        }
        openContent(contentEntry);
    }

    /**
     * true swaps the question list for the variant block and lets back or the title close it.
     * false publishes the empty question stat, restores the list and unregisters the callback. The
     * block becomes INVISIBLE rather than GONE, so it keeps its space.
     */
    public final void setBackArrowMode(boolean enabled) {
        BackNavigation backNavigation;
        if (enabled) {
            this.questionList.setVisibility(View.GONE);
            this.variantBlock.setVisibility(View.VISIBLE);
            this.questionTitleView.setOnClickListener(new HidePanelClickListener(this));
            FragmentActivity activity = getActivity();
            if (activity instanceof BackNavigation) {
                backNavigation = (BackNavigation) activity;
            } else {
                backNavigation = null;
            }
            if (backNavigation == null) {
                Tags.d(CommonUtils.concatObject("BackArrowListener не может быть установлен в активити ", backNavigation));
            } else {
                backNavigation.setBackCallback(this.backArrowListener);
            }
        } else {
            DistributionStore.questionStatSubject.onNext(DistributionStore.emptyQuestionStat);
            this.questionList.setVisibility(View.VISIBLE);
            this.variantBlock.setVisibility(View.INVISIBLE);
            FragmentActivity activity = getActivity();
            if (activity instanceof BackNavigation) {
                backNavigation = (BackNavigation) activity;
            } else {
                backNavigation = null;
            }
            if (backNavigation == null) {
                Tags.d(CommonUtils.concatObject("removeBackArrowListener не может быть установлен в активити ", backNavigation));
            } else {
                backNavigation.removeBackCallback(this.backArrowListener);
            }
        }
        // Both modes report the panel's visibility on the shared subject.
        DistributionStore.visibilitySubject.onNext(Boolean.valueOf(enabled));
    }

    public final void showStatistics(LessonStage lessonStage) {
        int selectedQuestionVariant = lessonStage.getSelectedQuestionVariant();
        int selectedQuestionIndex = lessonStage.getSelectedQuestionIndex();
        // Table statistics are set only for stages outside the testing system.
        if (!lessonStage.isTestingSystemTest()) {
            this.tableAdapter.setStatistics(lessonStage.getTestQuestionStatistics(selectedQuestionVariant, selectedQuestionIndex));
        }
        // A fresh adapter is built each time. Groups can be expanded only once it is attached, and
        // all of them are expanded without animation so every question is visible.
        this.statsAdapter = new QuestionListAdapter(this);
        this.questionList.setAdapter(this.statsAdapter);
        loadQuestion(selectedQuestionVariant, selectedQuestionIndex);
        for (int i = 0; i < this.statsAdapter.getGroupCount(); i++) {
            this.questionList.expandGroup(i, false);
        }
    }
}
