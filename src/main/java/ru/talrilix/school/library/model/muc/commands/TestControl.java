/*
 * A serializable command that tells participants to prepare, start, extend or stop a test. It
 * carries timing, the test's content path, name and instructions, an allocation array, per-pupil
 * identifiers and a block of "spec" values. Jackson writes question count, variant and spec fields
 * under snake_case names and leaves the DB-written flag out of JSON. Equality and hashing use only
 * the user id, action and content path. Deferral is decided per action: while bases are not
 * loaded, only addTime refuses to wait.
 */
package ru.talrilix.school.library.model.muc.commands;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

import ru.talrilix.school.library.model.muc.MucCommandExtended;
import ru.talrilix.school.library.model.muc.MucCommandType;

import base.app.util.common.CommonUtils;

public class TestControl extends MucCommand {

    private static final long serialVersionUID = 1L;

    /**
     * Selects which of the other fields matter; each convenience constructor sets the action plus
     * only the fields that action uses.
     */
    private Action action;
    private long time;
    private boolean showTimer;
    private String testName;
    private String contentPath;
    private String instructions;
    /**
     * Set only by the (Action, Object[]) constructor, since no setter exists for it.
     */
    private Object[] allocation;

    private Map<String, Integer> bookItemsMap;

    /**
     * Read back only by toString, and only for the start action.
     */
    private long testBeginTime;

    private int userId;
    private int questionCount;
    private int variantId;

    /**
     * Spec values start at 0 and the empty string, so their getters return non-null defaults
     * unless a setter is given null.
     */
    private long specId = 0;
    private String specName = "";
    private long specUserId = 0;
    private long specProfileId = 0;

    /**
     * A local bookkeeping flag: it is kept out of JSON, so a received command always starts with
     * false.
     */
    @JsonIgnore
    private boolean isWrittenToDB;

    public TestControl() {
    }

    /**
     * With BASES_NOT_LOADED, start, stop and prepareToStart may wait, but addTime returns false
     * and is not deferred; every other reason defers to MucCommand's rule.
     */
    @Override
    public boolean canBeDeferredBy(MucCommandExtended.DeferringReason reason) {
        if (reason == MucCommandExtended.DeferringReason.BASES_NOT_LOADED)
            return action != Action.addTime;
        else
            return super.canBeDeferredBy(reason);
    }

    /**
     * Two commands for the same user, action and content path are equal even when time, test name
     * or spec values differ. instanceof also lets a subclass instance compare equal to a
     * TestControl.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof TestControl)) {
            return false;
        } else {
            TestControl that = (TestControl) obj;

            if (this.userId != that.userId) {
                return false;
            }
            // contentPath is compared null-safely: two null paths count as equal, one null and one
            // non-null as different.
            if (action != that.action) {
                return false;
            } else if (contentPath != null ? !contentPath.equals(that.contentPath) : that.contentPath != null) {
                return false;
            }
        }
        return true;
    }

    public Action getAction() {
        return action;
    }

    public Object[] getAllocation() {
        return allocation;
    }

    public Map<String, Integer> getBookItemsMap() {
        return bookItemsMap;
    }

    public String getContentPath() {
        return contentPath;
    }

    public String getInstructions() {
        return instructions;
    }

    @JsonProperty("question_count")
    public int getQuestionCount() {
        return questionCount;
    }

    @JsonProperty("spec_id")
    public long getSpecId() {
        return specId;
    }

    @JsonProperty("spec_name")
    public String getSpecName() {
        return specName;
    }

    @JsonProperty("spec_profile_id")
    public long getSpecProfileId() {
        return specProfileId;
    }

    @JsonProperty("spec_user_id")
    public long getSpecUserId() {
        return specUserId;
    }

    public long getTestBeginTime() {
        return testBeginTime;
    }

    public String getTestName() {
        return testName;
    }

    public long getTime() {
        return time;
    }

    @Override
    public MucCommandType getType() {
        return MucCommandType.TEST_CONTROL_COMMAND;
    }

    public int getUserId() {
        return userId;
    }

    @JsonProperty("variant_id")
    public int getVariantId() {
        return variantId;
    }

    /**
     * Built from exactly the three fields equals checks, so equal commands always hash alike; a
     * null action or path contributes 0.
     */
    @Override
    public int hashCode() {
        int result = action != null ? action.hashCode() : 0;
        result = 31 * result + (contentPath != null ? contentPath.hashCode() : 0);
        result = 31 * result + userId;
        return result;
    }

    public boolean isShowTimer() {
        return showTimer;
    }

    @JsonIgnore
    public boolean isWrittenToDB() {
        return isWrittenToDB;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public void setBookItemsMap(Map<String, Integer> bookItemsMap) {
        this.bookItemsMap = bookItemsMap;
    }

    public void setContentPath(String contentPath) {
        this.contentPath = contentPath;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    @JsonProperty("question_count")
    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public void setShowTimer(boolean showTimer) {
        this.showTimer = showTimer;
    }

    @JsonProperty("spec_id")
    public void setSpecId(long specId) {
        this.specId = specId;
    }

    @JsonProperty("spec_name")
    public void setSpecName(String specName) {
        this.specName = specName;
    }

    @JsonProperty("spec_profile_id")
    public void setSpecProfileId(long specProfileId) {
        this.specProfileId = specProfileId;
    }

    @JsonProperty("spec_user_id")
    public void setSpecUserId(long specUserId) {
        this.specUserId = specUserId;
    }

    public void setTestBeginTime(long testBeginTime) {
        this.testBeginTime = testBeginTime;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @JsonProperty("variant_id")
    public void setVariantId(int variantId) {
        this.variantId = variantId;
    }

    public void setWrittenToDB(boolean isWrittenToDB) {
        this.isWrittenToDB = isWrittenToDB;
    }

    /**
     * Only start prints time and testBeginTime, the values a receiver needs to align its clock;
     * other actions print just the action.
     */
    @Override
    public String toString() {
        if (action == Action.start) {
            StringBuilder sb = CommonUtils.newBuilder("TestControl [action=");
            sb.append(action).append(", time=").append(time).append(", testBeginTime = ");
            return CommonUtils.appendLongString(sb, testBeginTime, "]");
        } else {
            return CommonUtils.newBuilder("TestControl [action=").append(action).append("]").toString();
        }
    }

    /**
     * Each constructor below leaves unset fields at their Java defaults: 0, false or null, with
     * spec fields at 0 and "".
     */
    public TestControl(Action action) {
        this.action = action;
    }

    public TestControl(Action action, long time) {
        this.action = action;
        this.time = time;
    }

    public TestControl(Action action, long time, boolean showTimer, String testName) {
        this.action = action;
        this.time = time;
        this.showTimer = showTimer;
        this.testName = testName;
    }

    public TestControl(Action action, Object[] allocation) {
        this.action = action;
        this.allocation = allocation;
    }

    public TestControl(Action action, String contentPath, String testName, String instructions) {
        this.action = action;
        this.contentPath = contentPath;
        this.testName = testName;
        this.instructions = instructions;
    }

    /**
     * Constant names are lower case, so they appear that way in toString and in any by-name
     * serialization.
     */
    public enum Action {
        start, addTime, stop,
        prepareToStart
    }
}
