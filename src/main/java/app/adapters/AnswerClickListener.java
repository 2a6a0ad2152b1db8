/*
 * Click handler that binds one statistics answer to its adapter; a tap asks TestStatisticsAdapter
 * to show the respondents for that answer.
 */
package app.adapters;

import android.view.View;

import ru.talrilix.school.library.model.muc.commands.TestQuestionStatistics;

public final class AnswerClickListener implements View.OnClickListener {
    public final TestQuestionStatistics.QuestionStatisticsAnswer answer;
    public final TestStatisticsAdapter owner;

    public final void onClick(View view) {
        this.owner.showRespondents(this.answer);
    }

    public AnswerClickListener(TestStatisticsAdapter owner, TestQuestionStatistics.QuestionStatisticsAnswer answer) {
        this.owner = owner;
        this.answer = answer;
    }
}
