/*
 * Gson request body for generating test variants. Only generationById and variantsCount are
 * required. The flags default to false, and the type strings default to the companion constants.
 */
package ru.talrilix.school.library.api2.model

import com.google.gson.annotations.SerializedName

data class VariantGenBody(
    @SerializedName("generation_by_id")
    val generationById: Int,
    @SerializedName("variants_count")
    val variantsCount: Int,
    @SerializedName("can_see_result")
    val canSeeResult: Boolean = false,
    @SerializedName("can_reanswer")
    val canReanswer: Boolean = false,
    @SerializedName("can_switch")
    val canSwitch: Boolean = false,
    @SerializedName("immediate_result")
    val immediateResult: Boolean = false,
    @SerializedName("test_type")
    val testType: String = TEST_TYPE_CONTROL,
    @SerializedName("generation_context_type")
    val generationContextType: String = CONTEXT_TYPE_SPEC,
    @SerializedName("study_context")
    val studyContext: StudyContext? = null
) {
    /**
     * This field may be null, and Gson by default leaves a null field out of the JSON.
     */
    data class StudyContext(
        @SerializedName("schedule_item_id")
        val scheduleItemId: Int,
        @SerializedName("homework_entry_id")
        val homeworkEntryId: Int
    )

    /**
     * These are the defaults for testType and generationContextType.
     */
    companion object {
        const val TEST_TYPE_CONTROL = "control_test"
        const val CONTEXT_TYPE_SPEC = "spec"
    }
}
