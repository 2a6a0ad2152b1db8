/*
 * Supplies a TestQuestionStatistics object through a single getter.
 */
package app.lesson.conduction;

import ru.talrilix.school.library.model.muc.commands.TestQuestionStatistics;

public interface TestStatisticsProvider {

    TestQuestionStatistics getTestQuestionStatistics();
}
