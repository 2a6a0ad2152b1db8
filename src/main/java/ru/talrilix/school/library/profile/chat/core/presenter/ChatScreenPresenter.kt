/*
 * Empty Moxy presenter that only holds the router ChatActivity calls to exit on back press.
 */
package ru.talrilix.school.library.profile.chat.core.presenter

import app.journals.ui.JournalsPresenter
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.MvpView

@InjectViewState
class ChatScreenPresenter(
    val router: JournalsPresenter,
) : MvpPresenter<MvpView>() {

}
