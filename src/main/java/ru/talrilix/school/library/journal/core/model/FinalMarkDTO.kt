/*
 * Holds one final mark record that Gson fills from JSON, with its period link and its
 * special-state flags. setPeriodItem copies the id of the first period present in a PeriodItem
 * into the matching field and reports inconsistent items. It marks the record as a year mark only
 * when no period is known at all. getActualGradeSystemType and getUserFriendlyValue turn the raw
 * flags and value into what is shown. equals and hashCode compare that shown value, read through
 * app resources, rather than the raw string.
 */
package ru.talrilix.school.library.journal.core.model

import android.content.res.Resources
import androidx.annotation.Keep
import app.attestation.model.PeriodItem
import app.session.init.AppComponentHolder
import f.a.a.a.n2.logging.CrashReporter
import java.io.Serializable
import ru.talrilix.school.R
import com.google.gson.annotations.SerializedName

@Keep
data class FinalMarkDTO(

    @SerializedName("id") var id: Long = -1L,
    @SerializedName("created_at") var createdAt: Any? = null,
    @SerializedName("updated_at") var updatedAt: Any? = null,
    @SerializedName("deleted_at") var deletedAt: Any? = null,

    @SerializedName("value") var value: String? = null,
    @SerializedName("grade_id") var gradeId: Any? = null,

    @SerializedName("grade_system_type") var gradeSystemType: String? = null,
    @SerializedName("academic_year_id") var academicYearId: Long? = null,

    @SerializedName("module_id") private var moduleId: Int? = null,
    @SerializedName("period_id") var schedulePeriodId: Int? = null,
    @SerializedName("attestation_period_id") private var attestationPeriodId: Int? = null,
    @SerializedName("is_year_mark") private var isYearMark: Boolean? = null,

    @SerializedName("subject_id") var subjectId: Int? = null,
    @SerializedName("student_profile_id") var studentProfileId: Int? = null,

    @SerializedName("attested") var attested: Boolean? = null,
    @SerializedName("academic_debt") var academicDebt: Boolean? = null,
    @SerializedName("no_mark") var noMark: Boolean? = null,
    @SerializedName("comment") var comment: Any? = null,
    @SerializedName("mark_type") var markType: Any? = null,
    @SerializedName("year_mark") var yearMark: Boolean? = null,

    ) : Serializable, Cloneable {

    /**
     * super.clone() makes a shallow copy: the new instance shares referenced objects such as
     * createdAt or comment with the original.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any = super.clone()

    companion object {
        // Вспомогательные поля
        const val APPROVED_MARK_NUMERIC = "1"
        const val NOT_APPROVED_MARK_NUMERIC = "0"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || FinalMarkDTO::class.java != other.javaClass) return false

        val that = other as FinalMarkDTO
        if (id != that.id) return false
        // Values compare by their display form, so "5.0" and "5" are equal because both show "5".
        // This needs AppComponentHolder resources to be available.
        return (if (value != null) that.value != null && getUserFriendlyValue(AppComponentHolder.resources()) == that.getUserFriendlyValue(
            AppComponentHolder.resources()
        ) else that.value == null)
            && subjectId == that.subjectId
            && if (studentProfileId != null) studentProfileId == that.studentProfileId else that.studentProfileId == null
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        // This matches equals: it hashes the display form, so "5.0" and "5" give the same hash.
        result = 31 * result + (if (value != null) getUserFriendlyValue(AppComponentHolder.resources())?.hashCode() ?: 0 else 0)
        result = 31 * result + (subjectId ?: 0)
        result = 31 * result + (studentProfileId ?: 0)
        return result
    }

    fun getModuleId(): Any? = moduleId

    /**
     * Only setPeriodItem writes moduleId, and it does so through this private setter; outside code
     * can only read it.
     */
    private fun setModuleId(moduleId: Int?) {
        this.moduleId = moduleId
    }

    fun getAttestationPeriodId(): Any? = attestationPeriodId

    private fun setAttestationPeriodId(attestationPeriodId: Int?) {
        this.attestationPeriodId = attestationPeriodId
    }

    /**
     * With moduleId null, schedulePeriodId 7 and attestationPeriodId 3, this returns 7.
     */
    val thePeriodId: Int?
        // Первый не-null идентификатор: модуль, период расписания или период аттестации
        get() {
            if (moduleId != null) return moduleId
            return if (schedulePeriodId != null) schedulePeriodId else attestationPeriodId
        }

    /**
     * After this call, getActualGradeSystemType falls through to gradeSystemType, because no
     * special flag applies any more.
     */
    fun resetNoMarkAttributes() {
        noMark = false
        attested = true
        academicDebt = false
    }

    /**
     * The order of checks decides which flag wins. With attested=false and academicDebt=true the
     * result is NOT_ATTESTED. Null flags count as not set.
     */
    fun getActualGradeSystemType(): String? {
        return when {
            attested == false -> GradeSystemDTO.NOT_ATTESTED

            academicDebt == true -> GradeSystemDTO.ACADEMIC_DEBT

            noMark == true -> GradeSystemDTO.NO_MARK

            else -> gradeSystemType
        }
    }

    fun setPeriodItem(periodItem: PeriodItem) {
        // counter counts how many kinds of period the item references.
        var counter = 0
        val sp = periodItem.schedulePeriod
        if (sp != null) counter++

        val ap = periodItem.attestationPeriod
        if (ap != null) counter++

        val m = periodItem.module
        if (m != null) counter++

        if (counter > 1 || counter > 0 && periodItem.isStudyYear) {
            // Такой PeriodItem имет более одной ссылки на период/модуль и/или он для года
            CrashReporter.report(
                IllegalStateException(
                    "PeriodItem can not has multiple types at the same time." + "State [" + "SchedulePeriod: " +
                        (if (sp != null) "id=" + sp.id!! else "isNull") + "," +
                        "AttestationPeriod: " + (if (ap != null) "id=" + ap.id!! else "isNull") + "," +
                        "Module: " + (if (m != null) "id=" + m.id!! else "isNull") + "," +
                        "IsYear: " + periodItem.isStudyYear + "]"
                )
            )
        }

        // The priority is schedule period, then attestation period, then module. The other two
        // period ids keep whatever values they held before.
        if (sp != null) {
            schedulePeriodId = sp.id
            setIsYearMark(false)
        } else if (ap != null) {
            setAttestationPeriodId(ap.id)
            setIsYearMark(false)
        } else if (m != null) {
            setModuleId(m.id)
            setIsYearMark(false)
        } else {
            // Если в item null все периоды и null все периоды в this,
            // то is_year_mark=true
            if (moduleId == null && schedulePeriodId == null && attestationPeriodId == null)
                setIsYearMark(true)
        }
    }

    private fun getIsYearMark(): Boolean? = isYearMark

    // Держим yearMark в том же значении, что и isYearMark
    private fun setIsYearMark(value: Boolean?) {
        isYearMark = value
        yearMark = value
    }

    /**
     * A null isYearMark counts as false.
     */
    fun isYearMark(): Boolean = getIsYearMark() == true

    /**
     * For the approve system, a null value shows not_credit. "1" or "1.0" shows credit, and any
     * other number shows not_credit. A non-numeric value makes toFloat throw
     * NumberFormatException. For every other system, a trailing ".0" is removed: "4.0" becomes
     * "4", while "4.5" is unchanged.
     */
    fun getUserFriendlyValue(resources: Resources): String? {
        val markValue = value
        return if (GradeSystemDTO.APPROVE.equals(gradeSystemType)) {
            // Система «зачёт/незачёт»
            if (markValue == null) resources.getString(R.string.not_credit)
            else if (markValue.toFloat() == 1.0f) resources.getString(R.string.credit)
            else resources.getString(R.string.not_credit)
        } else markValue?.removeSuffix(".0")
    }

    /**
     * This also prints the private period fields and isYearMark, which the data-class toString
     * would show as well; here the order is fixed by hand.
     */
    override fun toString() =
        "FinalMarkDTO(id=$id" +
            ", createdAt=$createdAt" +
            ", updatedAt=$updatedAt" +
            ", deletedAt=$deletedAt" +
            ", value=$value" +
            ", gradeId=$gradeId" +
            ", gradeSystemType=$gradeSystemType" +
            ", academicYearId=$academicYearId" +
            ", moduleId=$moduleId" +
            ", schedulePeriodId=$schedulePeriodId" +
            ", attestationPeriodId=$attestationPeriodId" +
            ", isYearMark=$isYearMark" +
            ", subjectId=$subjectId" +
            ", studentProfileId=$studentProfileId" +
            ", attested=$attested" +
            ", academicDebt=$academicDebt" +
            ", noMark=$noMark" +
            ", comment=$comment" +
            ", markType=$markType" +
            ", yearMark=$yearMark" +
            ")"
}
