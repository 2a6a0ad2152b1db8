/*
 * Holds one participant's answer to a test question as an ANSWER command: where the question lives
 * (baseId, objectId, path type), its status, the time spent and an answer payload in
 * testInformation. The payload can be Base64-encoded or decoded in place, and is parsed lazily
 * into a JSONArray cached on the object. variant_id and question_index are optional: when both are
 * present the answer counts as coming from the testing system, and their getters turn null into 0.
 */
package ru.talrilix.school.library.model.muc.commands;

import android.text.TextUtils;
import android.util.Base64;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.json.JSONArray;
import org.json.JSONException;

import ru.talrilix.school.library.api2.model.LessonStageBookItem;
import ru.talrilix.school.library.api2.util.Tags;
import ru.talrilix.school.library.model.QuestionStatus;
import ru.talrilix.school.library.model.muc.MucCommandType;

public class TestAnswer extends MucCommand {
    private final  String baseId;
    private final  String objectId;
    private final LessonStageBookItem.PathType pathType;
    /**
     * Status and the payload fields are the only mutable state; status changes through setStatus.
     */
    private QuestionStatus status;
    private String testInformation;
    /**
     * The cache is not cleared by decodeTestInformation or encodeTestInformation, so parse only
     * once the payload is in its final, decoded form.
     */
    @JsonIgnore     // parsed lazily from testInformation when necessary
    private JSONArray testInformationJson;

    private final int userId;
    private final long spentTime;

    /**
     * Boxed so that an absent value stays distinct from 0, which isTestingSystem relies on.
     */
    @JsonProperty("variant_id")
    private final Integer variantId;
    @JsonProperty("question_index")
    private final Integer questionIndex;

    @JsonCreator
    public TestAnswer(@JsonProperty("baseId") String baseId,
                      @JsonProperty("objectId") String objectId,
                      @JsonProperty("pathType") LessonStageBookItem.PathType pathType,
                      @JsonProperty("testInformation") String testInformation,
                      @JsonProperty("status") QuestionStatus status,
                      @JsonProperty("userId") int userId,
                      @JsonProperty("spentTime") long spentTime,
                      @JsonProperty("variant_id") Integer variantId,
                      @JsonProperty("question_index") Integer questionIndex) {
        this.baseId = baseId;
        this.objectId = objectId;
        this.pathType = pathType;
        this.testInformation = testInformation;
        this.status = status;
        this.userId = userId;
        this.spentTime = spentTime;

        this.variantId = variantId;
        this.questionIndex = questionIndex;
    }

    /**
     * Replaces the payload with its Base64-decoded bytes turned into text with the platform
     * default charset, and leaves a null payload alone. Calling it twice decodes twice, and input
     * that is not Base64 makes Base64.decode throw IllegalArgumentException.
     */
    public void decodeTestInformation() {
        if (testInformation != null)
            testInformation = new String(Base64.decode(testInformation, Base64.DEFAULT));
    }

    /**
     * Inverse of decodeTestInformation, producing a single unwrapped Base64 line. For example, the
     * payload "[1]" (bytes 0x5B 0x31 0x5D) becomes "WzFd".
     */
    public void encodeTestInformation() {
        if (testInformation != null)
            testInformation = Base64.encodeToString(testInformation.getBytes(), Base64.NO_WRAP);
    }

    public String getBaseId() {
        return baseId;
    }

    public String getObjectId() {
        return objectId;
    }

    /**
     * Joins the two ids with a dot. A null part shows up as the text "null", as it does for
     * answers built by the four-argument constructor.
     */
    @JsonIgnore
    public String getPath() {
        return getBaseId() + "." + getObjectId();
    }

    public LessonStageBookItem.PathType getPathType() {
        return pathType;
    }

    /**
     * Returns 0 when the index is absent, so only isTestingSystem can tell a real 0 from a missing
     * value.
     */
    @JsonIgnore
    public int getQuestionIndex() {
        return questionIndex == null ? 0 : questionIndex;
    }

    public long getSpentTime() {
        return spentTime;
    }

    public QuestionStatus getStatus() {
        return status;
    }

    public String getTestInformation() {
        return testInformation;
    }

    /**
     * Returns list of value from `testInformation` field as JSONArray.
     * If `testInformation` field is empty or can't be parsed, returns empty JSONArray;
     * if `testInformation` field is not present (is null), returns null.
     */
    @JsonIgnore
    public JSONArray getTestInformationJson() {
        // Parses at most once. Later calls return the cached array even if the payload has since
        // changed, and a failed parse is cached as an empty array, so it is not retried.
        if (testInformationJson == null && testInformation != null) {
            if (TextUtils.isEmpty(testInformation)) {
                Tags.d("Empty testInformation in testAnswer", "IN_LESSON");
                testInformationJson = new JSONArray();
            } else {
                try {
                    testInformationJson = new JSONArray(testInformation);
                } catch (JSONException e) {
                    Tags.w("TestInformation wasn't parsed: " + testInformation, e, "IN_LESSON");
                    testInformationJson = new JSONArray();
                }
            }
        }

        return testInformationJson;
    }

    @Override
    public MucCommandType getType() {
        return MucCommandType.ANSWER;
    }

    public int getUserId() {
        return userId;
    }

    @JsonIgnore
    public int getVariantId() {
        return variantId == null ? 0 : variantId;
    }

    @JsonIgnore
    public boolean isTestingSystem() {
        // Both optional fields must be present. An answer carrying only one of them is not treated
        // as coming from the testing system.
        return variantId != null && questionIndex != null;
    }

    public void setStatus(QuestionStatus newStatus) {
        status = newStatus;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("TestAnswer{");
        builder.append("baseId='").append(baseId).append('\'');
        builder.append(", objectId='").append(objectId).append('\'');
        builder.append(", status=").append(status);
        return builder.append('}').toString();
    }

    /**
     * Copies every constructor field, including the payload in whatever encoded state it is in,
     * but not the parsed cache; the copy rebuilds that cache on demand.
     */
    public TestAnswer(TestAnswer original) {
        this(original.baseId, original.objectId, original.pathType, original.testInformation, original.status,
                original.userId, original.spentTime, original.variantId, original.questionIndex);
    }

    /**
     * Creates an answer that only has the variant, question index, path type and user set.
     */
    public TestAnswer(int variantId, int questionIndex, LessonStageBookItem.PathType pathType, int userId) {
        // Because the ints are boxed, the result reports isTestingSystem true. baseId, objectId,
        // payload and status are null, and spent time is 0.
        this(null, null, pathType, null, null, userId, 0L, variantId, questionIndex);
    }
}
