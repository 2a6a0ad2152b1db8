/*
 * Holds the API service and session data, forwarding attachment uploads directly to that service.
 */
package app.attachments.factory

import api.client.SchoolApi
import app.session.UserSessionData

import okhttp3.MultipartBody

class UploadDependencies(

    val service: SchoolApi,

    val userSessionData: UserSessionData

) {

    fun uploadAttachment(file: MultipartBody.Part) = service.uploadAttachment(file)
}
