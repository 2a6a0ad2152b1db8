/*
 * Moxy presenter for PhoneErrorView that holds a StandUrlProvider and overrides none of the
 * lifecycle callbacks.
 */
package ru.talrilix.school.library.user.auth.login.mvp.presenter

import app.stand.StandUrlProvider
import app.auth.login.view.PhoneErrorView
import moxy.InjectViewState
import moxy.MvpPresenter

@InjectViewState
class RegistrationPresenter(
    val standStorage: StandUrlProvider
): MvpPresenter<PhoneErrorView>()
