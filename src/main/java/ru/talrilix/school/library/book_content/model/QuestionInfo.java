/*
 * Holds one question's scenario kind, its answer variants as HTML strings and an integer
 * right-answer index, each stored exactly as passed to the constructor.
 */
package ru.talrilix.school.library.book_content.model;

import java.util.List;

public class QuestionInfo {
     private final Scenario scenario;
    private final List<String> answerVariantsHtml;
    private final int rightAnswerIndex;

    public QuestionInfo(Scenario scenario, List<String> answerVariantsHtml, int rightAnswerIndex){
        this.scenario = scenario;
        this.answerVariantsHtml = answerVariantsHtml;
        this.rightAnswerIndex = rightAnswerIndex;
    }
    public List<String> getAnswerVariantsHtml() {
        return answerVariantsHtml;
    }

    public int getRightAnswerIndex() {
        return rightAnswerIndex;
    }

    public Scenario getScenario(){
        return scenario;
    }
    /**
     * Closed set of the four scenario kinds a question can carry.
     */
    public enum Scenario{
        RADIO, DRAG_N_DROP, AUTOMATED_CHECK, OTHER;
    }

    @Override
    public String toString() {
        // Shows all three fields, with the answer list printed through its own toString.
        return new StringBuilder("QuestionInfo [scenario=").append(scenario)
                                                    .append(", answerVariantsHtml=").append(answerVariantsHtml)
                                                   .append(", rightAnswerIndex=")
                         .append(rightAnswerIndex).append("]")
                         .toString();
    }
}
