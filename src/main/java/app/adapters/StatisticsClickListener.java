/*
 * Click handler that holds one statistics answer. On click it asks TestStatisticsAdapter to show
 * the respondents for that answer, the same action AnswerClickListener performs.
 */
package app.adapters;

import android.view.View;

import ru.talrilix.school.library.model.muc.commands.TestQuestionStatistics;

public final class StatisticsClickListener
  implements View.OnClickListener
{
  public final TestStatisticsAdapter owner;
  public final TestQuestionStatistics.QuestionStatisticsAnswer answer;

  public final void onClick(View view)
  {
    this.owner.showRespondents(this.answer);
  }

  public StatisticsClickListener(TestStatisticsAdapter owner, TestQuestionStatistics.QuestionStatisticsAnswer answer)
  {
    this.owner = owner;
    this.answer = answer;
  }
}
