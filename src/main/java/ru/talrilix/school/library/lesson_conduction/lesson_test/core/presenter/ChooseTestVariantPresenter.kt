/*
 * Holds the index of the chosen test variant and, on the first view attach, tells the view whether
 * an answer is chosen and which one, with -1 meaning nothing is chosen.
 */
package ru.talrilix.school.library.lesson_conduction.lesson_test.core.presenter

import app.pupil.lesson.test.view.TestProgressView
import app.session.UserSessionData
import moxy.InjectViewState
import moxy.MvpPresenter
import ru.talrilix.school.library.api2.jabber.muc.MUCCommandHandler

@InjectViewState
class ChooseTestVariantPresenter(
    val userSessionData: UserSessionData,
    val mucCommandHandler: MUCCommandHandler
) : MvpPresenter<TestProgressView>() {
    var selectedIndex = -1

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.showAnswerState(selectedIndex != -1, selectedIndex)
    }

}
