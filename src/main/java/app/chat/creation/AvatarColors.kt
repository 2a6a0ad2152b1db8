/*
 * Palette of color resources that member avatars cycle through by position.
 */
package app.chat.creation

import ru.talrilix.school.R

object AvatarColors {

    val colors = listOf(
        R.color.purple,
        R.color.green_light,
        R.color.yellow,
    )
}
