/*
 * Finishes the owning test fragment's current question and moves on. It disables the confirm
 * button, finds the current entry's position in the results and, for an unanswered result, records
 * a task with 100.0. With resetAnswer set, a non-missed result is marked as not checked. It then
 * switches to the next unanswered entry, or, if none is left, updates the confirm button for the
 * current result.
 */
package app.book.content;

import static base.app.util.common.CommonUtils.concatIntString;

import ru.talrilix.school.library.api2.util.Tags;
import ru.talrilix.school.library.book_content.model.ContentEntry;
import ru.talrilix.school.library.model.QuestionStatus;
import ru.talrilix.school.library.model.TestAnswerResult;
import ru.talrilix.school.library.model.TestAttempt;

public final /* synthetic */ class NextQuestionRunnable implements Runnable {
    public final /* synthetic */ TestContentFragment owner;
    public final /* synthetic */ boolean resetAnswer;

    @Override
    public final void run() {
        TestContentFragment owner = this.owner;
        boolean resetAnswer = this.resetAnswer;
        owner.setConfirmEnabled(false);
        ContentEntry currentEntry = owner.contentEntry;
        int entryPosition = owner.indexOfEntry(currentEntry);
        // A negative position means the current entry was not found, and the test is closed
        // instead.
        if (entryPosition >= 0) {
            TestAnswerResult currentResult = owner.results.get(entryPosition);
            // An answered result adds no task, so each pass adds at most one.
            if (!currentResult.isAnswered()) {
                owner.tasks.add(new TestAttempt.Task(100.0f));
            }
            if (resetAnswer) {
                // MISSED results keep their status, and any other status becomes NOT_CHECKED.
                if ((currentResult.getResultType() == QuestionStatus.MISSED ? 1 : 0) == 0) {
                    currentResult.setResultType(QuestionStatus.NOT_CHECKED);
                }
            }
            // Searches onward from the current entry with false as the second argument. A null
            // result means no unanswered entry follows.
            ContentEntry nextEntry = owner.findNextUnansweredEntry(currentEntry, false);
            if (nextEntry == null) {
                Tags.d("Следующего неотвеченной кнопки нет, апдейтим кнопку \"ответить\"", "LESSON_LIFECYCLE", "IN_LESSON");
                owner.updateConfirmButton(currentResult);
            } else {
                Tags.d("Показываем следующий вопрос", "LESSON_LIFECYCLE", "IN_LESSON");
                owner.switchToEntry(nextEntry);
            }
        } else {
            Tags.d(concatIntString("getEntryPosition вернул ", entryPosition, ", закрываем тест"), "IN_LESSON", "LESSON_LIFECYCLE");
            owner.closeTest();
        }
    }

    public /* synthetic */ NextQuestionRunnable(TestContentFragment testContentFragment, boolean flag) {
        super();
        this.owner = testContentFragment;
        this.resetAnswer = flag;
    }
}
