/*
 * Maps a grade-system type string to a localized display name, using an enum whose constants each
 * hold a string resource id.
 */
package ru.talrilix.school.data.model.network.marks

import android.content.Context
import androidx.annotation.StringRes
import java.util.Locale
import ru.talrilix.school.R

enum class GradeSystemDictionary(@StringRes val resId: Int) {
    FIVE(R.string.grade_system_five),
    DECIMAL(R.string.grade_system_decimal),
    HUNDRED(R.string.grade_system_hundred),
    ABC(R.string.grade_system_abc),
    APPROVE(R.string.grade_system_approve),
    NSCALE(R.string.grade_system_nscale),
    CRITERIAL(R.string.grade_system_criterial);

    companion object {
        fun getLocalizedName(systemType: String?, context: Context): String {
            systemType ?: return ""

            // Uppercasing with Locale.ENGLISH lets "five" match FIVE whatever the device locale. A
            // name with no matching constant makes valueOf throw, and runCatching turns that into
            // null and then "".
            val dictionary = runCatching {
                valueOf(systemType.uppercase(Locale.ENGLISH))
            }.getOrNull()

            return dictionary?.let { context.getString(it.resId) } ?: ""
        }
    }
}
