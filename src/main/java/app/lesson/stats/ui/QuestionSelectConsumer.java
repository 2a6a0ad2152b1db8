/*
 * Reacts to a selected question arriving from the shared subject. It stores the selection on the
 * current stage and labels the detail panel with one-based variant and question numbers. It then
 * switches the fragment into back-arrow mode, so back closes the panel.
 */
package app.lesson.stats.ui;

import app.pupil.distribution.DistributionStore;
import base.app.util.common.CommonUtils;
import ru.talrilix.school.library.model.LessonStage;

public final class QuestionSelectConsumer implements io.reactivex.functions.Consumer {
    public final TestStatisticsFragment owner;

    public QuestionSelectConsumer(TestStatisticsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void accept(Object it) {
        TestStatisticsFragment testStatisticsFragment = this.owner;
        DistributionStore.QuestionStatPreviewData questionStatPreviewData = (DistributionStore.QuestionStatPreviewData) it;
        int variant = questionStatPreviewData.getVariant();
        int questionIndex = questionStatPreviewData.getQuestionIndex();
        LessonStage currentStage = testStatisticsFragment.getCurrentStage();
        if (currentStage != null) {
            currentStage.setSelectedQuestion(variant, questionIndex);
        }
        // Indices are zero-based: variant 0 and question 2 are shown as 1 and 3.
        testStatisticsFragment.questionTitleView.setText(CommonUtils.newBuilder("Вариант ").append(variant + 1).toString());
        testStatisticsFragment.questionNumberView.setText(CommonUtils.newBuilder("Вопрос №").append(questionIndex + 1).toString());
        testStatisticsFragment.setBackArrowMode(true);
    }
}
