/*
 * Serializable holder tying one student's profile to one period, with an optional final mark plus
 * an average value and mark-weight sum that both start at 0.
 */
package app.attestation.model

import java.io.Serializable
import ru.talrilix.school.library.journal.core.model.FinalMarkDTO
import ru.talrilix.school.library.mvp.models.StudentProfileDTO

data class AttestationCell(var studentProfile:StudentProfileDTO,
                           var periodItem:PeriodItem,
                           var finalMark:FinalMarkDTO? = null,
                           var averageValue:Float = 0.0f,
                           var sumOfMarkWeights:Float = 0.0f) : Serializable
