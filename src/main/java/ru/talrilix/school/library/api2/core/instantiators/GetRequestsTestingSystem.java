/*
 * Entry point for testing-system reads: each method either fails fast through the listener or
 * builds a fresh loader around the current session and starts its asynchronous request, so no
 * loader is reused between calls.
 */
package ru.talrilix.school.library.api2.core.instantiators;

import app.session3.Session;
import app.session3.SessionManager;

import java.util.Map;

import ru.talrilix.school.library.api2.core.ListLoader;
import ru.talrilix.school.library.api2.testing_system.TestingSystemPupilAnswerStatusLoader;
import ru.talrilix.school.library.api2.testing_system.TestingSystemPupilsAnswersStatusesLoader;
import ru.talrilix.school.library.model.QuestionStatus;
import ru.talrilix.school.library.utils.exception.EmptySessionException;

/**
 * Each call reads SessionManager.sessionHolder at call time and reports errors through the listener.
 */
public class GetRequestsTestingSystem {

    public void getPupilAnswer(int pupilId, int testId, int questionIndex, ListLoader.SingleEntityLoadingListener<QuestionStatus> listener) {
        // The holder is read once into a local, so the null check and the loader use the same
        // session even if the holder changes in between.
        Session session = SessionManager.sessionHolder;

        // With no session, no loader is created and onError runs at once on the caller's thread.
        if (session == null)
            listener.onError(new EmptySessionException());
        else
            new TestingSystemPupilAnswerStatusLoader(session).getQuestionStatusAsync(pupilId, testId, questionIndex, listener);
    }

    /**
     * Only the test id is sent here; the listener receives one map with a QuestionStatus for each
     * Triple of three Integers.
     */
    public void getPupilsAnswers(int testId, ListLoader.SingleEntityLoadingListener<Map<org.apache.commons.lang3.tuple.Triple<Integer, Integer, Integer>, QuestionStatus>> listener) {
        Session session = SessionManager.sessionHolder;

        if (session == null)
            listener.onError(new EmptySessionException());
        else
            new TestingSystemPupilsAnswersStatusesLoader(session).getTestAnswersStatusesAsync(testId, listener);
    }
}
