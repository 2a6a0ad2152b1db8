/*
 * Moshi-mapped body that carries scanned QR text under qr_info together with a contingent GUID.
 */
package ru.talrilix.school.data.model.network.qr_scanner

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only contingentGuid is required; qrcode may be null, and additional defaults to null and can
 * hold any JSON value.
 */
@JsonClass(generateAdapter = true)
data class QRBody(
    @Json(name = "additional") val additional: Any? = null,
    @Json(name = "qr_info") val qrcode : String?,
    @Json(name = "contingent_guid") val contingentGuid : String
)
