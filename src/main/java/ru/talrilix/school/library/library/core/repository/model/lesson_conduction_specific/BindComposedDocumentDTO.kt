/*
 * Describes a composed document bound to a lesson and exposes a document-player URL for it. The
 * URL is built from the LMS base URL of the current server environment, which is fetched from the
 * global component on every read of `file`. When the raw `file` value is present, it is
 * URL-encoded into a query parameter. When it is absent, or encoding fails, the URL uses the
 * material id in the path instead.
 */
package ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific

import androidx.annotation.Keep

import com.fasterxml.jackson.annotation.JsonProperty

import app.session.init.AppComponentHolder

import app.stand.ServerEnvironment

import app.net.http.RequestFormatter

import com.google.gson.annotations.SerializedName

import java.io.UnsupportedEncodingException

import ru.talrilix.school.library.api2.util.Tags

/**
 * ComposedDocDTO{
 * key* 	string
 *
 * material_id*
 *
 * material_type*
 *
 * file
 * }
 */
@Keep
data class BindComposedDocumentDTO(
    @SerializedName("key") override val key: String?,
    @SerializedName("material_id") override val materialId: Long?,
    @SerializedName("material_type") override val materialType: MaterialType?,
    @SerializedName("file")
    private val fileInternal: String?,
) : UsedMaterialDTO() {
    val file: String get() {
        // Without a material id the result is an empty string, and the server environment is never
        // looked up.
        val materialIdInner = materialId ?: return ""
        val stand = AppComponentHolder.getComponent().getPlayerComponent().stand
        return if (fileInternal == null) {
            getOldStylePlayerPath(materialIdInner, stand)
        } else {
            try {
                val file = RequestFormatter.urlEncode(fileInternal)
                // Produces "<base>/document-player?file=<encoded value>".
                stand.getLmsBaseUrl() + "/document-player?file=$file"
            } catch (e: UnsupportedEncodingException) {
                // Encoding failure is only logged with a warning, and the id-based URL is
                // returned, so the getter does not throw this exception.
                Tags.w("Не удалось экранировать file при парсинге ComposedDocument", e, "LESSON_TEMPLATE_NEW_FORMAT")
                getOldStylePlayerPath(materialIdInner, stand)
            }
        }
    }

    /**
     * Produces "<base>/document-player/<material id>".
     */
    private fun getOldStylePlayerPath(@JsonProperty("material_id") materialIdInner: Long, stand: ServerEnvironment) = stand.getLmsBaseUrl() + "/document-player/$materialIdInner"
}
