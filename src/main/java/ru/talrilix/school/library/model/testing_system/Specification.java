/*
 * Describes a testing-system test specification: its description, how many variants can be
 * generated, how many questions each variant has, the owning user and profile ids, and the test
 * duration. Jackson builds it through the creator, Gson from the SerializedName fields.
 */
package ru.talrilix.school.library.model.testing_system;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import ru.talrilix.school.library.model.EntityIdName;

import com.google.gson.annotations.SerializedName;

public class Specification
extends EntityIdName {
    @SerializedName(value="description")
    private final String description;
    @SerializedName(value="possible_variants_count")
    private final long possibleVariantsCount;
    /**
     * TestRespondentStatistics.createEmpty uses this count as the number of placeholder answers
     * for a testing-system stage.
     */
    @SerializedName(value="questions_per_variant_count")
    private final int questionsPerVariantCount;
    @SerializedName(value="user_id")
    private long userId;
    @SerializedName(value="profile_id")
    private long profileId;
    /**
     * The creator does not set this, so an object built through the constructor keeps 0; Gson,
     * which writes fields directly, can fill it from test_duration.
     */
    @SerializedName(value="test_duration")
    private int testDuration;

    @JsonCreator
    public Specification(@JsonProperty(value="id") int id, @JsonProperty(value="name") String name, @JsonProperty(value="description") String description, @JsonProperty(value="possible_variants_count") long possibleVariantsCount, @JsonProperty(value="questions_per_variant_count") int questionsPerVariantCount, @JsonProperty(value="user_id") Long userId, @JsonProperty(value="profile_id") Long profileId) {
        super(id, name);
        this.description = description;
        this.possibleVariantsCount = possibleVariantsCount;
        this.questionsPerVariantCount = questionsPerVariantCount;
        // Null user or profile ids become 0, so a null profile_id leaves getProfileId returning 0.
        this.userId = userId != null ? userId.longValue() : 0;
        this.profileId = profileId != null ? profileId.longValue() : 0;
    }

    public String getDescription() {
        return this.description;
    }

    public long getPossibleVariantsCount() {
        return this.possibleVariantsCount;
    }

    public long getProfileId() {
        return this.profileId;
    }

    public int getQuestionsPerVariantCount() {
        return this.questionsPerVariantCount;
    }

    public int getTestDuration() {
        return this.testDuration;
    }

    public long getUserId() {
        return this.userId;
    }
}
