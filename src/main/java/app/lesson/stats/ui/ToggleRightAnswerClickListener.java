/*
 * Click handler for the right-answer toggle. It flips the current stage's flag, sends the stage
 * statistics command to every participant except the teacher, and relabels the button. Without a
 * current stage the click is logged and ignored.
 */
package app.lesson.stats.ui;

import android.view.View;

import base.app.util.common.CommonUtils;
import ru.talrilix.school.library.api2.util.Tags;
import ru.talrilix.school.library.book_content.presenter.BookContentPresenter;
import ru.talrilix.school.library.model.LessonStage;

public final class ToggleRightAnswerClickListener implements View.OnClickListener {
    public final BaseTestStatisticsFragment owner;

    public ToggleRightAnswerClickListener(BaseTestStatisticsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        BaseTestStatisticsFragment baseTestStatisticsFragment = this.owner;
        LessonStage currentStage = baseTestStatisticsFragment.getCurrentStage();
        if (currentStage == null) {
            Tags.e("Текущий этап == null", new Throwable(), "IN_LESSON");
            return;
        }
        // The new value is the inverse of the stage's flag, so the label and the other
        // participants follow the stage rather than the button's text.
        boolean showRightAnswer = !currentStage.isShowingRightAnswer();
        Tags.d(CommonUtils.appendTwo(CommonUtils.newBuilder("onClick, "), showRightAnswer ? "показываем" : "скрываем", " правильный ответ"), "IN_LESSON");
        // The flag is set before sending, so the stage passed to the command already holds the new
        // value.
        currentStage.setShowingRightAnswer(showRightAnswer, false);
        BookContentPresenter bookContentPresenter = baseTestStatisticsFragment.presenter;
        bookContentPresenter.getMucCommandHandler().sendStatisticsCommandToAllExceptTeacher(currentStage);
        baseTestStatisticsFragment.updateToggleText(showRightAnswer);
    }
}
