package app.mvp.event

import ru.terrakok.cicerone.commands.Command

/**
 * Notifies about logging out event.
 */
data class Logout(
    val needToCloseApplication: Boolean = false,
    val changeRole: Boolean = false,
    val profileId: Int = -1,
) : Command
