package ru.talrilix.school.library.api2.model

import com.google.gson.annotations.SerializedName as b

/**
 * Only the generation id and the variant count must be given; every flag defaults to false, the
 * test type to control and the context type to spec.
 */
data class VariantGenBody(
    @b("generation_by_id")
    val generationById: Int,
    @b("variants_count")
    val variantsCount: Int,
    @b("can_see_result")
    val canSeeResult: Boolean = false,
    @b("can_reanswer")
    val canReanswer: Boolean = false,
    @b("can_switch")
    val canSwitch: Boolean = false,
    @b("immediate_result")
    val immediateResult: Boolean = false,
    @b("test_type")
    val testType: String = TEST_TYPE_CONTROL,
    @b("generation_context_type")
    val generationContextType: String = CONTEXT_TYPE_SPEC,
    @b("study_context")
    val studyContext: StudyContext? = null
) {
    data class StudyContext(
        @b("schedule_item_id")
        val scheduleItemId: Int,
        @b("homework_entry_id")
        val homeworkEntryId: Int
    )

    companion object {
        const val TEST_TYPE_CONTROL = "control_test"
        const val CONTEXT_TYPE_SPEC = "spec"
    }
}
