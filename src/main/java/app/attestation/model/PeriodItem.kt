/*
 * Wraps whichever of a schedule period, an attestation period or a module is set, or the
 * study-year flag, behind one set of date, id and name accessors. Dates and ids take the first set
 * source in the order schedule, attestation, module. The name checks the study-year flag first and
 * then prefers the attestation period. Equality compares the flag and all three source ids, and
 * hashCode stays consistent with it by using the flag alone.
 */
package app.attestation.model

import app.session.init.AppComponentHolder
import org.threeten.bp.LocalDate
import java.io.Serializable
import ru.talrilix.school.R
import ru.talrilix.school.library.journal.core.model.PeriodForAttestationDTO
import ru.talrilix.school.library.journal.core.model.PeriodFroScheduleDTO
import ru.talrilix.school.library.mvp.models.ModuleDTO

class PeriodItem : Serializable
{
    var schedulePeriod:PeriodFroScheduleDTO? = null
    var attestationPeriod:PeriodForAttestationDTO? = null
    var module:ModuleDTO? = null
    // When set, name returns the study_year string whatever else is set, but id and the dates
    // still come from the other fields.
    var isStudyYear:Boolean = false

    // A set source wins even if its date is null, and the next source is not tried; a schedule
    // period with no begin date gives null even when a module is also set.
    val beginDate:LocalDate?
        get() = when
        {
            schedulePeriod != null -> schedulePeriod?.formattedBeginDate
            attestationPeriod != null -> attestationPeriod?.formattedBeginDate
            module != null -> module?.dateFormatBeginDate
            else -> null
        }
    val endDate:LocalDate?
        get() = when
        {
            schedulePeriod != null -> schedulePeriod?.formattedEndDate
            attestationPeriod != null -> attestationPeriod?.formattedEndDate
            module != null -> module?.dateFormatEndDate
            else -> null
        }
    // Uses the same priority as the dates, which differs from name: with both a schedule and an
    // attestation period set, id comes from the schedule period and name from the attestation
    // period.
    val id:Int?
        get() = when
        {
            schedulePeriod != null -> schedulePeriod?.id
            attestationPeriod != null -> attestationPeriod?.id
            module != null -> module?.id
            else -> null
        }
    val name:String?
        get() = when
        {
            // Reads a string resource through AppComponentHolder's application, so that
            // application must be available whenever a study-year item is named or printed.
            isStudyYear -> AppComponentHolder.application().getString(R.string.study_year)
            attestationPeriod != null -> attestationPeriod?.name
            schedulePeriod != null -> schedulePeriod?.name
            module != null -> module?.name
            else -> null
        }

    override fun equals(other:Any?): Boolean
    {
        if (this === other) return true
        return if (other != null && PeriodItem::class.java == other.javaClass)
        {
            val periodItem = other as PeriodItem
            // A missing source and a source with a null id both map to -1 and so compare equal;
            // two items with no sources and the same flag are equal.
            val attestationId = if (attestationPeriod != null && attestationPeriod!!.id != null) attestationPeriod!!.id else -1
            val otherAttestationId = if (periodItem.attestationPeriod != null && periodItem.attestationPeriod!!.id != null) periodItem.attestationPeriod!!.id else -1
            val scheduleId = if (schedulePeriod != null && schedulePeriod!!.id != null) schedulePeriod!!.id else -1
            val otherScheduleId = if (periodItem.schedulePeriod != null && periodItem.schedulePeriod!!.id != null) periodItem.schedulePeriod!!.id else -1
            val moduleId = if (module != null && module!!.id != null) module!!.id else -1
            val otherModuleId = if (periodItem.module != null && periodItem.module!!.id != null) periodItem.module!!.id else -1
            // Equal only when the flag and all three ids match; for example, attestation id 5 with
            // no module equals attestation id 5 whose module has a null id.
            !(isStudyYear != periodItem.isStudyYear ||
                    attestationId != otherAttestationId ||
                    scheduleId != otherScheduleId ||
                    moduleId != otherModuleId)
        } else false
    }

    // Depends only on isStudyYear, which equal items always share, so it stays consistent with
    // equals; every non-study-year item hashes to 1.
    override fun hashCode(): Int = if (isStudyYear) 0 else 1

    // Falls back to "..." when no name is available.
    override fun toString(): String = name ?: "..."
}
