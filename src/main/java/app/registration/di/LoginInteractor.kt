/*
 * Holds a StandUrlProvider and a SchoolApi given at construction and exposes both as public
 * properties.
 */
package app.registration.di

import api.client.SchoolApi
import app.stand.StandUrlProvider

class LoginInteractor(
        val standStorage: StandUrlProvider,
        val api: SchoolApi) {

}
