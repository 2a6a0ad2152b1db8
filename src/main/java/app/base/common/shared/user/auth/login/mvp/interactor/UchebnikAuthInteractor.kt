package app.base.common.shared.user.auth.login.mvp.interactor

import api.client.SchoolApi
import app.stand.StandUrlProvider

/**
 * What the textbook-portal sign-in needs: the stand whose hosts build the portal's authorization
 * URL and the redirect back to the library, and the API that exchanges the returned code for a
 * session.
 */
class UchebnikAuthInteractor(val standStorage: StandUrlProvider, val api: SchoolApi)
