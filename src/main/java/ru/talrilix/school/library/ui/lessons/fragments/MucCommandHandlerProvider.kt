/*
 * Function object that fetches the MUCCommandHandler from the current session component on each
 * call; its shared instance serves as the initializer for lazy delegates.
 */
package ru.talrilix.school.library.ui.lessons.fragments

import app.session.init.AppComponentHolder

import ru.talrilix.school.library.api2.jabber.muc.MUCCommandHandler

class MucCommandHandlerProvider : () -> MUCCommandHandler {
    companion object {
        val instance = MucCommandHandlerProvider()
    }

    override fun invoke(): MUCCommandHandler = AppComponentHolder.getSessionComponent().getMucCommandHandler()

}
