/*
 * Holds a SchoolApi client together with UserSessionData in one object.
 */
package app.factory.storage.source

import api.client.SchoolApi
import app.session.UserSessionData

class MaterialsRequestDeps(
    val api: SchoolApi,
    val userSessionData: UserSessionData,
)
