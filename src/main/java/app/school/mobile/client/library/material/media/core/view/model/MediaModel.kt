/*
 * Carries the playable URI and the content type string the fragment checks for video.
 */
package app.school.mobile.client.library.material.media.core.view.model

data class MediaModel(val uri : String, val contentType : String)
