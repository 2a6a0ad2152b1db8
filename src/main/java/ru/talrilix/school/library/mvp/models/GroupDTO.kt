/*
 * Describes a study group read by Gson from the JSON keys given in SerializedName, and offers it
 * to a pick list as its GROUP step through PickListElement. The id and name getters get the JVM
 * names getGroupId and getGroupName, so the interface's getId and getName can be overridden beside
 * them. Equality and hashing look only at id and name, not at the other fields.
 */
package ru.talrilix.school.library.mvp.models

import androidx.annotation.Keep
import app.school.library.client.dialog.picklist.Step
import com.google.gson.annotations.SerializedName
import ru.talrilix.school.library.journal.core.model.SubjectDTO
import java.io.Serializable

@Keep
data class GroupDTO(

    @SerializedName("id")
    @get:JvmName("getGroupId")
    var id: Int = -1,

    @SerializedName("name")
    @get:JvmName("getGroupName")
    var name: String? = null,

    @SerializedName("short_name")
    var shortName: String? = null,

    @SerializedName("subject_id")
    var subjectId: Int? = null,

    @SerializedName("subject")
    var subject: SubjectDTO? = null,

    @SerializedName("subject_name")
    var subjectName: String? = null,

    @SerializedName("parent_subject_id")
    var parentSubjectId: Int? = null,

    @SerializedName("periods_schedule_id")
    var periodsScheduleId: Int? = null,

    @SerializedName("class_level_id")
    var classLevelId: Int? = null,

    @SerializedName("class_unit_id")
    var classUnitId: Int? = null,

    @SerializedName("class_unit_ids")
    var classUnitIds: List<Int>? = null,

    @SerializedName("class_unit_name")
    var classUnitName: String? = null,

    @SerializedName("marker")
    var marker: Int? = null,

    @SerializedName("student_count")
    var studentCount: Int? = null,

    @SerializedName("subgroup_ids")
    var subgroupIds: List<Int>? = null,

    @SerializedName("student_ids")
    var studentIds: List<Int>? = null,

    @SerializedName("incompatible_group_ids")
    var incompatibleGroupIds: List<Int>? = null,

    @SerializedName("academic_year_id")
    var academicYearId: Int? = null,

    @SerializedName("teachers")
    var teachers: Any? = null,

    @SerializedName("attestation_periods_schedule_id")
    var attestationPeriodsScheduleId: Int? = null,

    @SerializedName("parallel_curriculum_id")
    var parallelCurriculumId: List<Int>? = null,

    @SerializedName("is_metagroup")
    private val metagroup: Boolean? = null,

    @SerializedName("is_final_by_periods")
    var isFinalByPeriods: Boolean? = null,

    @SerializedName("room_name")
    val roomName: String? = null,

    @SerializedName("study_ordinal")
    val studyOrdinal: Int? = null

) : Serializable, PickListElement {

    // Returns Int? to match the interface, but id is never null here, so a group whose JSON lacks
    // id reports -1.
    override fun getId(): Int? = id

    override fun getName(): String? = name

    override fun getStep() = Step.GROUP



    /**
     * если группа является метагруппой, возвращает идентификаторы самой группы и подгрупп,
     * иначе возвращает только идентификатор группы
     * */
    fun getGroupAndMetaSubgroupIds() =
        id.toString() +
        (
            if (isMetagroup && subgroupIds.isNullOrEmpty().not())
                subgroupIds!!.joinToString(prefix=",", separator = ",")
            else ""
            )

    // A null metagroup, as when is_metagroup is absent, counts as false. For id 7 with subgroupIds
    // [8, 9], getGroupAndMetaSubgroupIds yields "7,8,9" only for a metagroup and "7" otherwise.
    val isMetagroup: Boolean
        get() = metagroup ?: false

    // Replaces data class equality, so two groups with equal id and name are equal even if every
    // other field differs, which also drives set and map lookups.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GroupDTO) return false

        if (id != other.id) return false
        if ((name != other.name)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id
        // Mixes the same two fields that equals compares, so equal groups hash alike; id 5 with a
        // null name gives 31 * 5 + 0 = 155.
        result = 31 * result + (name?.hashCode() ?: 0)
        return result
    }


}
