/*
 * Carries one pupil's answers to a lesson-stage test as a MUC command of type
 * SHOW_TEST_RESPONDENT_STATISTICS, which Jackson reads and writes through its fields and creator.
 * createEmpty builds a blank record from a stage and a child, with one UNKNOWN, zero-time answer
 * per question. Whether variantId is present decides if the record belongs to a testing-system
 * test, and both getVariantId and isTestingSystemTest read it. calculateOverallTime totals the
 * time spent on the answers, and showCorrectAnswer is the only field that can change after
 * construction.
 */
package ru.talrilix.school.library.model.muc.commands;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ru.talrilix.school.library.api2.Profiles;
import ru.talrilix.school.library.api2.jabber.muc.jackson.GenderDeserializer;
import ru.talrilix.school.library.api2.jabber.muc.jackson.GenderSerializer;
import ru.talrilix.school.library.api2.model.LessonStageBookItem;
import ru.talrilix.school.library.book_content.model.ContentEntry;
import ru.talrilix.school.library.model.Child;
import ru.talrilix.school.library.model.Contact;
import ru.talrilix.school.library.model.LessonStage;
import ru.talrilix.school.library.model.QuestionStatus;
import ru.talrilix.school.library.model.muc.MucCommandType;

/**
 * Jackson sees fields of any visibility but no getters or setters, so accessors below add no JSON
 * property unless they are annotated themselves.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class TestRespondentStatistics
        extends MucCommand {
    private final int pupilProfileId;
    private final String name;
    @JsonDeserialize(using = GenderDeserializer.class)
    @JsonSerialize(using = GenderSerializer.class)
    private final Profiles.Gender gender;
    @JsonIgnore
    private boolean showCorrectAnswer;
    private final List<TestAnswer> questions;
    public final int stageId;
    /**
     * Null when the test is not from the testing system.
     */
    @JsonProperty("variant_id")
    private final Integer variantId;
    private final int pupilUserId;

    @JsonCreator
    public TestRespondentStatistics(@JsonProperty("pupilProfileId") int pupilProfileId, @JsonProperty("name") String name, @JsonProperty("showCorrectAnswer") boolean showCorrectAnswer, @JsonProperty("questions") List<TestAnswer> questions, @JsonProperty("stageId") int stageId, @JsonProperty("gender") Profiles.Gender gender, @JsonProperty("variant_id") Integer variantId, @JsonProperty("pupilUserId") int pupilUserId) {
        this.pupilProfileId = pupilProfileId;
        this.name = name;
        this.gender = gender;
        this.showCorrectAnswer = showCorrectAnswer;
        this.questions = questions;
        this.stageId = stageId;
        this.variantId = variantId;
        this.pupilUserId = pupilUserId;
    }

    /**
     * Adds each answer's spent time in long arithmetic, then narrows back to int after each step,
     * so a running total past Integer.MAX_VALUE wraps: 2,000,000,000 plus 500,000,000 gives
     * -1,794,967,296. An empty question list returns 0.
     */
    @JsonIgnore
    public int calculateOverallTime() {
        int ret = 0;
        for (TestAnswer answer : this.questions) {
            ret = (int) ((long) ret + answer.getSpentTime());
        }
        return ret;
    }

    /**
     * bookItemIndex selects the stage's book item, and the child's contact supplies the profile
     * id, user id and gender.
     */
    public static TestRespondentStatistics createEmpty(LessonStage stage, Child child, int bookItemIndex) {
        Contact contact = child.contact;
        int userId = contact.getUserId();
        ArrayList<TestAnswer> questions = new ArrayList<TestAnswer>();
        if (stage.isTestingSystemTest()) {
            // The specification's questions-per-variant count sets how many placeholders are made,
            // each tagged with the chosen book item's variant id and its own index; a count of 3
            // yields indexes 0, 1 and 2.
            int questionsCount = stage.getSpecification().getQuestionsPerVariantCount();
            LessonStageBookItem stageBookItem = stage.getActualBookItems().get(bookItemIndex);
            int variantId = stageBookItem.testingSystemVariant.getId();
            for (int questionIndex = 0; questionIndex < questionsCount; ++questionIndex) {
                questions.add(new TestAnswer(null, null, LessonStageBookItem.PathType.URL, null, QuestionStatus.UNKNOWN, userId, 0L, variantId, questionIndex));
            }
        } else {
            // One placeholder per question-path entry, each with a PARAGRAPH path type, an empty
            // string and the book item's base id in string form; the object id comes from the
            // entry key.
            Map<Integer, String> paths = stage.getQuestionPaths(bookItemIndex);
            String baseId = ContentEntry.convertLongToStringBaseId(stage.getQuestionBaseId(bookItemIndex));
            for (Map.Entry<Integer, String> entry : paths.entrySet()) {
                String objectId = stage.getObjectId(bookItemIndex, entry.getKey());
                questions.add(new TestAnswer(baseId, objectId, LessonStageBookItem.PathType.PARAGRAPH, "", QuestionStatus.UNKNOWN, userId, 0L, null, null));
            }
        }
        // Only testing-system stages get a variant id, from stage.getVariantId for the same book
        // item; others pass null, which makes isTestingSystemTest false on the result.
        Integer variantId = stage.isTestingSystemTest() ? Integer.valueOf(stage.getVariantId(bookItemIndex)) : null;
        return new TestRespondentStatistics(contact.getProfileId(), child.getName(), stage.isShowingRightAnswer(), questions, stage.getId(), contact.getGender(), variantId, contact.getUserId());
    }

    public Profiles.Gender getGender() {
        return this.gender;
    }

    public String getName() {
        return this.name;
    }

    public int getPupilProfileId() {
        return this.pupilProfileId;
    }

    public int getPupilUserId() {
        return this.pupilUserId;
    }

    @JsonProperty(value = "questions")
    public List<TestAnswer> getQuestions() {
        return this.questions;
    }

    @Override
    public MucCommandType getType() {
        return MucCommandType.SHOW_TEST_RESPONDENT_STATISTICS;
    }

    /**
     * Gives 0 when variantId is null, so a missing variant and id 0 are told apart only through
     * isTestingSystemTest.
     */
    @JsonIgnore
    public int getVariantId() {
        return this.variantId != null ? this.variantId : 0;
    }

    @JsonIgnore
    public boolean isShowCorrectAnswer() {
        return this.showCorrectAnswer;
    }

    @JsonIgnore
    public boolean isTestingSystemTest() {
        return this.variantId != null;
    }

    public void setShowCorrectAnswer(boolean showCorrectAnswer) {
        this.showCorrectAnswer = showCorrectAnswer;
    }
}
