package app.mvp.event

import f.b.a.i.c

/**
 * Notifies about logging out event.
 */
data class Logout(
    val needToCloseApplication: Boolean = false,
    val changeRole: Boolean = false,
    val profileId: Int = -1,
) : c
