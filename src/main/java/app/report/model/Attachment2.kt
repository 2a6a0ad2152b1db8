package app.report.model

import com.google.gson.annotations.SerializedName

/**
 * An uploaded attachment as the support service returns it; the id goes into the ticket.
 */
data class Attachment2(
    @SerializedName("id")
    val id: String? = null
)
