/*
 * Holds answer statistics for one question of a lesson stage and builds them from pupils' recorded
 * answers. Lesson content is identified by baseId and objectId; a testing-system question is
 * identified by a positive variant id plus a task id, and is created as a stub with no answers.
 * createAnswersFromRequiredData chooses, by the question's scenario and by whether right answers
 * are shown, between two rows (right, wrong), one row per answer variant, or a single total row.
 * Each row is a QuestionStatisticsAnswer holding a count, a status, a title and respondents'
 * names. differsOnlyByPupilNames compares two instances while ignoring those names, and the copy
 * constructor deep-copies the rows so names can be cleared on a copy alone.
 */
package ru.talrilix.school.library.model.muc.commands;

import android.content.res.Resources;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import app.session.init.AppComponentHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.talrilix.school.R;
import ru.talrilix.school.library.api2.model.LessonStageBookItem;
import ru.talrilix.school.library.book_content.model.QuestionInfo;
import ru.talrilix.school.library.model.BroadcastInfo;
import ru.talrilix.school.library.model.Child;
import ru.talrilix.school.library.model.LessonStage;
import ru.talrilix.school.library.model.QuestionStatus;
import ru.talrilix.school.library.model.muc.MucCommandType;

import base.app.util.common.CommonUtils;

public class TestQuestionStatistics extends MucCommand {

    /**
     * Resolved once when the class loads; the right/wrong row titles come from here.
     */
    private static final Resources res = AppComponentHolder.resources();

    /**
     * Boxed so that absence is null; the getters turn null into 0, and only a positive value marks
     * a testing-system question.
     */
    @JsonProperty("variant_id")//для тестирующей системы
    private final Integer variantId;
    @JsonProperty("task_id")//для тестирующей системы
    private final Integer taskId;
    /**
     * Final; the testing-system constructor fixes it at 0.
     */
    private final int stageId;

    /**
     * Для уроков
     */
    private String baseId;
    private String version;
    private String objectId;
    private LessonStageBookItem.PathType pathType;
    private String title;
    private boolean showCorrectAnswer;
    private int pupilsCountInVariant;

    /**
     * Row order is significant: differsOnlyByPupilNames matches rows by index.
     */
    private List<QuestionStatisticsAnswer> answers;

    /**
     * Used by Jackson; the answers list is stored as given, not copied.
     */
    @JsonCreator
    public TestQuestionStatistics(@JsonProperty("baseId") String baseId, @JsonProperty("version") String version,
                                  @JsonProperty("objectId") String objectId,
                                  @JsonProperty("pathType") LessonStageBookItem.PathType pathType,
                                  @JsonProperty("title") String title,
                                  @JsonProperty("showCorrectAnswer") boolean showCorrectAnswer,
                                  @JsonProperty("pupilsCountInVariant") int pupilsCountInVariant,
                                  @JsonProperty("answers") List<QuestionStatisticsAnswer> answers,
                                  @JsonProperty("stageId") int stageId,
                                  @JsonProperty("variant_id") Integer variantId,
                                  @JsonProperty("task_id") Integer taskId) {
        this.baseId = baseId;
        this.version = version;
        this.objectId = objectId;
        this.pathType = pathType;
        this.title = title;
        this.showCorrectAnswer = showCorrectAnswer;
        this.pupilsCountInVariant = pupilsCountInVariant;
        this.answers = answers;
        this.stageId = stageId;
        this.variantId = variantId;
        this.taskId = taskId;
    }

    /**
     * Builds one row per answer variant, in variant order. A row's status is RIGHT only when its
     * index equals the question's right-answer index. For example, with variants A, B and C, right
     * index 1, and a pupil whose first JSON entry is {"selections": [1]}, that pupil's name lands
     * in row B, marked RIGHT. Pupils with no JSON, or with no "selections" key, are skipped. A
     * malformed array is printed and skipped for that variant only. Each pupil's answer is looked
     * up again for every variant.
     */
    private static List<QuestionStatisticsAnswer> createAnswers1ColumnFor1AnswerVariant(QuestionInfo qi,
                                                                                        List<Child> childrenInGroup,
                                                                                        LessonStage ls, int questionIndex) {
        List<QuestionStatisticsAnswer> statistic = new ArrayList<>();
        List<String> answersVariantsHTML = qi.getAnswerVariantsHtml();

        for (int answerIndex = 0; answerIndex < answersVariantsHTML.size(); answerIndex++) {
            String answer = answersVariantsHTML.get(answerIndex);
            TestQuestionStatistics.Status status = answerIndex == qi.getRightAnswerIndex() ?
                    TestQuestionStatistics.Status.RIGHT
                    : TestQuestionStatistics.Status.WRONG;
            List<String> choosingAnswerPupilIds = new ArrayList<>();
            for (Child pupil : childrenInGroup) {
                // Answers are addressed by the stage's own index from getSelfIndex, not by a
                // caller-supplied stage index.
                TestAnswer testAnswer = pupil.getTestAnswer(ls.getSelfIndex(), questionIndex);
                JSONArray activitiesInfo = testAnswer.getTestInformationJson();
                if (activitiesInfo == null) {
                    continue;
                }
                // Only the first object of the answer's JSON array is consulted.
                JSONObject questionAllAnswerVariant = activitiesInfo.optJSONObject(0);
                if (questionAllAnswerVariant == null || !questionAllAnswerVariant.has("selections")) {
                    continue;
                }
                try {
                    JSONArray answeredIds = questionAllAnswerVariant.getJSONArray("selections");//{"selections": [0]}
                    // A pupil whose selections hold several indices is listed in several rows.
                    if (jsonArrayContinsInt(answeredIds, answerIndex)) {
                        choosingAnswerPupilIds.add(pupil.getName());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The count is the size of the name list, so the two always agree when built here.
            statistic.add(new TestQuestionStatistics.QuestionStatisticsAnswer(choosingAnswerPupilIds.size(),
                    status,
                    choosingAnswerPupilIds, answer));
        }
        return statistic;
    }

    /**
     * Returns an empty list when the question has no info. Pupils come from a copy of the
     * allocation group for stageIndex, while their answers are read by the stage's own index.
     */
    public static List<QuestionStatisticsAnswer> createAnswersFromRequiredData(LessonStage ls, int stageIndex,
                                                                                int questionIndex) {
        QuestionInfo qi = ls.getQuestionInfo(stageIndex, questionIndex);
        if (qi == null) {
            return new ArrayList<>();
        }

        List<QuestionStatisticsAnswer> statistic = new ArrayList<>();
        List<Child> childrenInGroup = new ArrayList<>(ls.getAllocation().get(stageIndex));
        List<String> answersVariantsHTML = qi.getAnswerVariantsHtml();

        // A scenario with no case here leaves the list empty.
        switch (qi.getScenario()) {
            case RADIO :
                // RADIO: with right answers shown, pupils are split into right and wrong;
                // otherwise the per-variant breakdown is used.
                if (ls.isShowingRightAnswer()) {
                    statistic.addAll(createAnswersIn2ColumnsRightWrong(ls, questionIndex, childrenInGroup));
                } else {
                    // Assignment rather than addAll: the list is still empty here, so the result
                    // is the same.
                    statistic = createAnswers1ColumnFor1AnswerVariant(qi, childrenInGroup, ls, questionIndex);
                }
                break;
            case DRAG_N_DROP :
                if (ls.isShowingRightAnswer()) {
                    statistic.addAll(createAnswersIn2ColumnsRightWrong(ls, questionIndex, childrenInGroup));
                } else {
                    // DRAG_N_DROP without right answers: one UNKNOWN-status row per variant. A
                    // pupil is counted under a variant when any of its "pairs" has an obj_id whose
                    // text after the last "sep" parses to that variant's number. For example,
                    // "x_sep3" gives 3, which matches the third variant, answerIndex 2.
                    for (int answerIndex = 0; answerIndex < answersVariantsHTML.size(); answerIndex++) {
                        String answerVariantHTML = answersVariantsHTML.get(answerIndex);

                        List<String> choosingAnswerPupilIds = new ArrayList<>();
                        for (Child child : childrenInGroup) {
                            TestAnswer ta = child.getTestAnswer(ls.getSelfIndex(), questionIndex);
                            JSONArray multicheckEntriesAnswer = ta.getTestInformationJson();
                            if (multicheckEntriesAnswer == null || multicheckEntriesAnswer.length() == 0) {
                                continue;
                            }
                            try {
                                JSONObject allInfo = multicheckEntriesAnswer.getJSONObject(0);
                                JSONArray entriesAnswersInfo = allInfo.getJSONArray("pairs");
                                for (int i = 0; i < entriesAnswersInfo.length(); i++) {
                                    JSONObject answerPairInfo = entriesAnswersInfo.getJSONObject(i);
                                    String objectId = answerPairInfo.getString("obj_id");
                                    int id =
                                            Integer.parseInt(objectId.substring(objectId.lastIndexOf("sep") + "sep".length()));
                                    if (answerIndex == id - 1) {//нумерация answerId начинается с единицы
                                        choosingAnswerPupilIds.add(child.getName());
                                        // Stops at the first matching pair, so a pupil is named at
                                        // most once per variant.
                                        break;
                                    }
                                }
                            } catch (JSONException | NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        statistic.add(new TestQuestionStatistics.QuestionStatisticsAnswer(choosingAnswerPupilIds.size(),
                                TestQuestionStatistics.Status.UNKNOWN,
                                choosingAnswerPupilIds,
                                answerVariantHTML));
                    }
                }
                break;
            // Automated checks always get the right/wrong split, whether or not right answers are
            // being shown.
            case AUTOMATED_CHECK :
                statistic.addAll(createAnswersIn2ColumnsRightWrong(ls, questionIndex, childrenInGroup));
                break;
            // OTHER: a single row, titled with the total-answers string, listing every pupil whose
            // answer exists and is neither MISSED nor UNKNOWN.
            case OTHER : {
                List<String> childrenWhoAnsweredIds = new ArrayList<>();
                for (Child pupil : childrenInGroup) {
                    TestAnswer ta = pupil.getTestAnswer(ls.getSelfIndex(), questionIndex);
                    if (ta == null
                            || ta.getStatus() == QuestionStatus.MISSED
                            || ta.getStatus() == QuestionStatus.UNKNOWN) {
                        continue;
                    }
                    childrenWhoAnsweredIds.add(pupil.getName());
                }
                statistic.add(new QuestionStatisticsAnswer(childrenWhoAnsweredIds.size(), Status.UNKNOWN,
                        childrenWhoAnsweredIds, AppComponentHolder.resources().getString(R.string.total_answer_count)));
            }
        }
        return statistic;
    }

    /**
     * Always yields exactly two rows, right first and then wrong. Pupils whose status maps to
     * UNKNOWN appear in neither row. For example, statuses CORRECT, INCORRECT and MISSED give
     * counts 1 and 1, not 3.
     */
    private static List<QuestionStatisticsAnswer> createAnswersIn2ColumnsRightWrong(LessonStage ls, int questionIndex,
                                                                                     List<Child> childrenInGroup) {
        List<QuestionStatisticsAnswer> statistic = new ArrayList<>();
        List<String> correctAnswerPupilIds = new ArrayList<>();
        List<String> wrongAnswerPupilIds = new ArrayList<>();
        for (Child pupil : childrenInGroup) {
            TestAnswer ta = pupil.getTestAnswer(ls.getSelfIndex(), questionIndex);
            Status status = Status.fromQuestionStatus(ta.getStatus());
            if (status == Status.RIGHT) {
                correctAnswerPupilIds.add(pupil.getName());
            } else if (status == Status.WRONG) {
                wrongAnswerPupilIds.add(pupil.getName());
            }
        }
        QuestionStatisticsAnswer statisticCorrectAnswer = new TestQuestionStatistics.QuestionStatisticsAnswer(correctAnswerPupilIds.size(),
                Status.RIGHT,
                correctAnswerPupilIds,
                res.getString(R.string.correctly));
        QuestionStatisticsAnswer statisticWrongAnswers =
                new TestQuestionStatistics.QuestionStatisticsAnswer(wrongAnswerPupilIds.size(),
                        Status.WRONG,
                        wrongAnswerPupilIds,
                        res.getString(R.string.incorrectly));
        statistic.add(statisticCorrectAnswer);
        statistic.add(statisticWrongAnswers);
        return statistic;
    }

    /**
     * Reads the stage's current QUESTIONS variant, its selected question index, and the task id
     * for the selected variant and question. The resulting instance has no lesson fields or
     * answers, and stageId is 0.
     */
    public static TestQuestionStatistics createStubForTestingSystem(LessonStage stage) {
        int currentVariantId = stage.getCurrentVariantId(BroadcastInfo.StatType.QUESTIONS);
        int questionIndex = stage.getSelectedQuestionIndex();
        int taskId = stage.getTestingSystemTaskId(stage.getSelectedQuestionVariant(), questionIndex);
        return new TestQuestionStatistics(currentVariantId, taskId);
    }

    /**
     * Linear scan. getInt throws JSONException on a non-numeric entry, and the caller catches it.
     */
    private static boolean jsonArrayContinsInt(JSONArray jsonArray, int number) throws JSONException {
        for (int i = 0; i < jsonArray.length(); i++) {
            if (jsonArray.getInt(i) == number) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for null, or when either side is a testing-system question. Otherwise it
     * compares baseId, objectId, pathType, pupil count, showCorrectAnswer, stageId and title, then
     * each row's count, status and title. version, variant and task ids, and respondents' names,
     * are not compared. Both answer lists null counts as equal; only one null counts as different.
     */
    @JsonIgnore
    public boolean differsOnlyByPupilNames(TestQuestionStatistics that) {
        if (that == null) {
            return false;
        } else if (isTestingSystem() || that.isTestingSystem()) {
            return false;
        } else {
            if (this.baseId == null) {
                if (that.baseId != null) {
                    return false;
                }
            } else if (!this.baseId.equals(that.baseId)) {
                return false;
            }
            if (this.objectId == null) {
                if (that.objectId != null) {
                    return false;
                }
            } else if (!this.objectId.equals(that.objectId)) {
                return false;
            }
            if (this.pathType != that.pathType) {
                return false;
            }
            if (this.pupilsCountInVariant != that.pupilsCountInVariant) {
                return false;
            }
            if (this.showCorrectAnswer != that.showCorrectAnswer) {
                return false;
            }
            if (this.stageId != that.stageId) {
                return false;
            }
            if (this.title == null) {
                if (that.title != null) {
                    return false;
                }
            } else if (!this.title.equals(that.title)) {
                return false;
            }
            if (this.answers == null) {
                return that.answers == null;
            }
            return differsOnlyByPupilNames(this.answers, that.answers);
        }
    }

    public List<QuestionStatisticsAnswer> getAnswers() {
        return answers;
    }

    public String getBaseId() {
        return baseId;
    }

    public String getObjectId() {
        return objectId;
    }

    public int getPupilsCountInVariant() {
        return pupilsCountInVariant;
    }

    @JsonIgnore
    public int getTaskId() {
        return taskId == null ? 0 : taskId;
    }

    /**
     * Sums the row counts. In per-variant rows, a pupil who selected two variants is counted
     * twice, so the total can exceed the number of pupils.
     */
    @JsonIgnore
    public int getTotalAnsweredCount() {
        int result = 0;
        if (answers != null) {
            for (TestQuestionStatistics.QuestionStatisticsAnswer answerStatistics : answers) {
                result += answerStatistics.numberOfRespondents;
            }
        }
        return result;
    }

    @Override
    public MucCommandType getType() {
        return MucCommandType.SHOW_TEST_QUESTION_STATISTICS;
    }

    @JsonIgnore
    public int getVariantId() {
        return variantId == null ? 0 : variantId;
    }

    public String getVersion() {
        return version;
    }

    public boolean isShowCorrectAnswer() {
        return showCorrectAnswer;
    }

    /**
     * A null, zero or negative variant id means lesson mode.
     */
    @JsonIgnore
    public boolean isTestingSystem() {
        return variantId != null && variantId > 0;
    }

    /**
     * Beyond the superclass check, a testing-system question needs a positive task id, and a
     * lesson question needs both baseId and objectId.
     */
    @Override
    public boolean isValid() {
        if (!super.isValid()) {
            return false;
        } else if (isTestingSystem()) {
            return getTaskId() > 0;
        } else {
            return baseId != null && objectId != null;
        }
    }

    public void setAnswers(List<QuestionStatisticsAnswer> answers) {
        this.answers = answers;
    }

    public void setShowCorrectAnswer(boolean showCorrectAnswer) {
        this.showCorrectAnswer = showCorrectAnswer;
    }

    @Override
    public String toString() {
        StringBuilder sb = CommonUtils.newBuilder("TestQuestionStatistics{stageId=");
        sb.append(stageId).append(", baseId='");
        CommonUtils.appendAll(sb, baseId, '\'', ", objectId='");
        CommonUtils.appendAll(sb, objectId, '\'', ", pathType=");
        sb.append(pathType).append(", title='");
        CommonUtils.appendAll(sb, title, '\'', ", showCorrectAnswer=");
        return sb.append(showCorrectAnswer).append(", pupilsCountInVariant=").append(pupilsCountInVariant)
                .append(", answers=").append(answers).append('}').toString();
    }

    /**
     * Lesson fields stay null, false or 0. Passing variantId 0 yields an instance that
     * isTestingSystem treats as a lesson, which then fails isValid for lacking baseId.
     */
    public TestQuestionStatistics(int variantId, int taskId) {
        this.variantId = variantId;
        this.taskId = taskId;
        stageId = 0;
    }

    /**
     * Rows are deep-copied, so clearing respondents on the copy leaves the original's names
     * intact. Strings and enums are shared.
     */
    public TestQuestionStatistics(TestQuestionStatistics original) {
        baseId = original.baseId;
        objectId = original.objectId;
        version = original.version;
        pathType = original.pathType;
        stageId = original.stageId;
        title = original.title;
        showCorrectAnswer = original.showCorrectAnswer;
        pupilsCountInVariant = original.pupilsCountInVariant;
        answers = original.answers == null ? null : QuestionStatisticsAnswer.deepCopy(original.answers);
        variantId = original.variantId;
        taskId = original.taskId;
    }

    /**
     * Rows are paired by position, so the same rows in a different order count as different. Names
     * are never inspected.
     */
    @JsonIgnore
    private boolean differsOnlyByPupilNames(List<QuestionStatisticsAnswer> answersThis, List<QuestionStatisticsAnswer> answersThat) {
        if (answersThis == null || answersThat == null) {
            return false;
        }
        if (answersThis.size() != answersThat.size()) {
            return false;
        }
        for (int stateIndex = 0; stateIndex < answersThis.size(); stateIndex++) {
            TestQuestionStatistics.QuestionStatisticsAnswer stat1 = answersThis.get(stateIndex);
            TestQuestionStatistics.QuestionStatisticsAnswer stat2 = answersThat.get(stateIndex);
            if (stat1.numberOfRespondents != stat2.numberOfRespondents) {
                return false;
            }
            if (stat1.status != stat2.status) {
                return false;
            }
            if (stat1.title == null) {
                if (stat2.title != null) {
                    return false;
                }
            } else if (!stat1.title.equals(stat2.title)) {
                return false;
            }
        }
        return true;
    }

    /**
     * One statistics row. The count is stored apart from the names, so it survives
     * clearRespondents.
     */
    public static class QuestionStatisticsAnswer {
        private final List<String> respondents;
        private final int numberOfRespondents;
        private final Status status;
        private final String title;

        @JsonCreator
        public QuestionStatisticsAnswer(@JsonProperty("numberOfRespondents") int numberOfRespondents,
                                        @JsonProperty("status") Status status,
                                        @JsonProperty("respondents") List<String> respondents,
                                        @JsonProperty("title") String title) {
            this.numberOfRespondents = numberOfRespondents;
            this.status = status;
            this.respondents = respondents;
            this.title = title;
        }

        /**
         * Copies each row through the copy constructor, giving each its own name list.
         */
        public static List<QuestionStatisticsAnswer> deepCopy(List<QuestionStatisticsAnswer> original) {
            List<QuestionStatisticsAnswer> copy = new ArrayList<>();
            for (QuestionStatisticsAnswer item : original) {
                copy.add(new QuestionStatisticsAnswer(item));
            }
            return copy;
        }

        /**
         * Empties the stored list in place. A list handed to the JSON constructor is held
         * directly, so whoever passed it sees the clearing too.
         */
        public void clearRespondents() {
            respondents.clear();
        }

        public int getNumberOfRespondents() {
            return numberOfRespondents;
        }

        /**
         * Returns a fresh copy, so callers cannot alter the row's names through it.
         */
        public List<String> getRespondents() {
            return new ArrayList<>(respondents);
        }

        public Status getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        @Override
        public String toString() {
            StringBuilder sb = CommonUtils.newBuilder("QuestionStatisticsAnswer{numberOfRespondents=");
            sb.append(numberOfRespondents).append(", status=").append(status).append(", respondents=");
            sb.append(respondents).append(", title='").append(title).append('\'').append('}');
            return sb.toString();
        }

        public QuestionStatisticsAnswer(QuestionStatisticsAnswer original) {
            numberOfRespondents = original.numberOfRespondents;
            status = original.status;
            respondents = new ArrayList<>(original.respondents);
            title = original.title;
        }
    }

    /**
     * Maps a question's status onto a row status: CORRECT becomes RIGHT, INCORRECT becomes WRONG,
     * and every other value, MISSED included, becomes UNKNOWN.
     */
    public enum Status {
        RIGHT, WRONG, UNKNOWN;

        public static Status fromQuestionStatus(QuestionStatus qs) {
            switch (qs) {
                case INCORRECT:
                    return Status.WRONG;
                case CORRECT:
                    return Status.RIGHT;
                default:
                    return Status.UNKNOWN;
            }
        }
    }
}
