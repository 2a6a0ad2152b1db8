package app.base.common.shared.user.auth.login.mvp.interactor

import app.stand.StandUrlProvider

/**
 * What the textbook-portal sign-in needs: the stand whose hosts build the portal's authorization
 * URL and the redirect back to the library.
 */
class UchebnikAuthInteractor(val standStorage: StandUrlProvider)
