/*
 * Fixed avatar tint palette; item position selects one cyclically.
 */
package app.diary.select

import ru.talrilix.school.R

object DiaryColors {
    val colors = listOf(R.color.purple, R.color.green_light, R.color.yellow)
}
