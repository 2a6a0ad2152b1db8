/*
 * Maps one student's final-mark record to and from JSON with Moshi, using snake_case keys for
 * camelCase properties. It holds the mark value and type, flags such as year mark or academic
 * debt, the academic year and student profile ids, and optional period, module, subject and group
 * ids.
 */
package ru.talrilix.school.data.model.network.journal

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * When reading JSON, Moshi's generated adapter throws if a non-null property without a default is
 * missing, such as studentProfileId or academicYearId. Properties defaulting to null may be
 * absent. When writing, Moshi leaves out null values unless it is set to serialize nulls.
 */
@JsonClass(generateAdapter = true)
data class AddFinalMarkItem(
    @param:Json(name = "academic_debt") val academicDebt: Boolean,
    @param:Json(name = "is_year_mark") val isYearMark: Boolean,
    @param:Json(name = "attested") val attested: Boolean,
    @param:Json(name = "mark_type") val markType: String?,
    @param:Json(name = "no_mark") val noMark: Boolean,
    @param:Json(name = "academic_year_id") val academicYearId: String,
    @param:Json(name = "grade_system_type") val gradeSystemType: String?,
    @param:Json(name = "is_good_reason") val isGoodReason: Boolean,
    @param:Json(name = "attestation_period_id") val attestationPeriodId: Int? = null,
    @param:Json(name = "period_id") val periodId: Int? = null,
    @param:Json(name = "module_id") val moduleId: Int? = null,
    @param:Json(name = "subject_id") val subjectId: Int? = null,
    @param:Json(name = "ae_attestation_period_id") val aeAttestationPeriodId: Int? = null,
    @param:Json(name = "ae_period_id") val aePeriodId: Int? = null,
    @param:Json(name = "ae_module_id") val aeModuleId: Int? = null,
    @param:Json(name = "ae_group_id") val aeGroupId: Int? = null,
    @param:Json(name = "student_profile_id") val studentProfileId: Int,
    @param:Json(name = "value") val value: String? = null
)
