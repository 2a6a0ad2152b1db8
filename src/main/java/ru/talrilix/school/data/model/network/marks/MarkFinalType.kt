/*
 * Lists the fixed kinds of final mark. Each one pairs a full label and a one-letter label with a
 * grade system type and with flags for academic debt, attestation, good reason and no mark.
 */
package ru.talrilix.school.data.model.network.marks

enum class MarkFinalType(
    val type: String,
    val shortType: String,
    val academicDebt: Boolean,
    val attested: Boolean,
    val gradeSystemType: String,
    val isGoodReason: Boolean,
    val noMark: Boolean,
    val value: String? = null
) {
    APPROVE("Зч", "З", false, true, "approve", false, false, "1"),
    NOT_APPROVE("Нзч", "Н", false, true, "approve", false, false, "0"),
    /**
     * From here on, value stays at its null default; only the two approve constants carry one, "1"
     * or "0".
     */
    ACADEMIC_DEBT("А/З", "А", true, true, "five", false, false),
    NOT_ATTESTED("Н/А", "Т", false, false, "five", false, false),
    NO_MARK("Б/О", "Б", false, true, "five", false, true),
    IS_GOOD_REASON("НПА", "П", false, false, "five", true, false),
}
