package ru.talrilix.school.library.library.core.presenter

import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.MvpView

/**
 * Presenter of the guest's registration info: the screen only shows its text, so the presenter
 * holds no state and sends no commands.
 */
@InjectViewState
class GuestRegistrationInfoPresenter : MvpPresenter<MvpView>()
