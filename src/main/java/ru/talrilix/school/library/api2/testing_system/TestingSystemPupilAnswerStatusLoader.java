/*
 * Loads the status of one pupil's answer to one question by running a LoadAnswerStatusTask on the
 * shared HttpRequests executor, handing it this loader together with the ids and the listener.
 */
package ru.talrilix.school.library.api2.testing_system;

import app.testing.tasks.LoadAnswerStatusTask;
import app.session3.Session;

import ru.talrilix.school.library.api2.core.HttpRequests;
import ru.talrilix.school.library.api2.core.ListLoader;
import ru.talrilix.school.library.model.QuestionStatus;

public class TestingSystemPupilAnswerStatusLoader extends ListLoader<QuestionStatus>
{
    public TestingSystemPupilAnswerStatusLoader(Session session)
    {
        super(session);
    }

    public void getQuestionStatusAsync(int variantId, int answersId, int questionNumber, SingleEntityLoadingListener<QuestionStatus> listener)
    {
        HttpRequests.executor.execute(new LoadAnswerStatusTask(this, variantId, answersId, questionNumber, listener));
    }
}
