/*
 * Converts one moderation-history DTO into its display model. The UTC timestamp is reformatted
 * into a day-first Russian date string. The numeric status becomes an enum value, and the
 * moderator name is cut to its first part plus initials. The profile type becomes a Russian role
 * label, and null inputs fall back to empty strings.
 */
package app.detail.rx

import ru.talrilix.school.library.library.core.repository.model.MaterialModerationHistoryItemDTO
import ru.talrilix.school.library.library.core.repository.model.MaterialModerationStatus
import app.material.model.MaterialModerationHistoryItemViewModel
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

object ModerationHistoryMapper : (MaterialModerationHistoryItemDTO) -> MaterialModerationHistoryItemViewModel {
    override fun invoke(
        dto: MaterialModerationHistoryItemDTO
    ): MaterialModerationHistoryItemViewModel {
        val providedDate = dto.createdAt
        // Input must carry milliseconds and a literal Z. The output formatter has no time zone
        // set, so it uses the device default and shows UTC times shifted to local time.
        val utcSimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
        utcSimpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")
        val ruSimpleDateFormat = SimpleDateFormat("dd.MM.yyyy, HH:mm", Locale("ru"))

        // Keeps the first name part and shortens the following ones to initials
        val moderatorName = dto.moderatorName?.trim()?.split(' ')?.let {
            var result = ""
            // The space is cleared after the first initial, so "Aaa Bbb Ccc" becomes "Aaa B.C."
            // with a single space before the initials.
            var space = " "
            it.forEachIndexed { index, part ->
                if (index == 0) {
                    result = part
                }
                else if (part.isNotEmpty()) {
                    result += "$space${part.first()}."
                    space = ""
                }
            }
            result
        } ?: ""

        return MaterialModerationHistoryItemViewModel(
            createdAt = try {
                // SimpleDateFormat.parse throws ParseException on malformed input; any failure
                // while parsing or formatting yields an empty date.
                ruSimpleDateFormat.format(utcSimpleDateFormat.parse(providedDate))
            }
            catch (e: Exception) {
                ""
            },
            status = when(dto.moderationStatus) {
                // Any code outside 1 to 4, including null, maps to UNKNOWN.
                1 -> MaterialModerationStatus.NEW
                2 -> MaterialModerationStatus.FOR_APPROVAL
                3 -> MaterialModerationStatus.ACCEPTED
                4 -> MaterialModerationStatus.REJECTED
                else -> MaterialModerationStatus.UNKNOWN
            },
            rejectReason = dto.rejectReason ?: "",
            moderatorName = moderatorName,
            moderatorType = when(dto.moderatorProfileType) {
                "MethodologistProfile" -> {
                    "Старший модератор"
                }
                "MaterialModeratorProfile" -> "Модератор"
                "AdminProfile" -> "Администратор Системы"
                "AdminSecurityProfile" -> "Администратор ИБ"
                "TeacherProfile" -> "Учитель"
                "ContentDeveloperProfile" -> {
                    "Пользователь Библиотеки"
                }
                "" -> ""
                // A null or empty profile type yields an empty label, while any unlisted non-empty
                // value shows a dash.
                null -> ""
                else -> "-"
            }
        )
    }
}
