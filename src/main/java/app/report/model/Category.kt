package app.report.model

import com.google.gson.annotations.SerializedName

/**
 * A ticket category of the support service.
 */
data class Category(
    @SerializedName("id")
    val categoryId: Int = 0,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("systemTitle")
    val systemTitle: String? = null
)
