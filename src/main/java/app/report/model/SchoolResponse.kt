/*
 * School record read from JSON, where short_title maps to shortTitle; address, county and title
 * are private, so outside code reaches only id and shortTitle.
 */
package app.report.model

import com.google.gson.annotations.SerializedName

data class SchoolResponse(
    @SerializedName("address")
    private var address: String? = null,
    @SerializedName("county")
    private var county: String? = null,
    @SerializedName("id")
    var id: Int? = null,
    @SerializedName("short_title")
    var shortTitle: String? = null,
    @SerializedName("title")
    private var title: String? = null
)
