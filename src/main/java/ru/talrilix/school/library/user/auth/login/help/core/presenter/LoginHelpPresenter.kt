/*
 * Moxy presenter that sends a fixed list of four role chips to its ChipsView view state once, when
 * the first view attaches.
 */
package ru.talrilix.school.library.user.auth.login.help.core.presenter

import app.login.di.LoginPresenter2 as LoginInteractor
import f.a.a.a.m2.a.b.c.a.tabs.ChipItem
import app.chips.view.ChipsView
import moxy.InjectViewState
import moxy.MvpPresenter

@InjectViewState
class LoginHelpPresenter(
    val loginInteractor: LoginInteractor
): MvpPresenter<ChipsView>() {

    companion object {
        /**
         * Shared by all instances and passed as is to showTabs, so this order is the order the
         * roles are handed to the view.
         */
        private val supportedRoles = listOf(
            ChipItem.PUPIL,
            ChipItem.TEACHER,
            ChipItem.PARENT,
            ChipItem.AUTHOR_RF
        )
    }
    override fun onFirstViewAttach() {
        // Отрисовка списка ролей
        viewState.showTabs(supportedRoles)
    }

}
