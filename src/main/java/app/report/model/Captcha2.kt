package app.report.model

import com.google.gson.annotations.SerializedName

/**
 * A captcha of the support service: its id, sent back with the answer, and the image as a data
 * URL ("data:image/...;base64,payload").
 */
data class Captcha2(
    @SerializedName("id")
    val id: String = "",
    @SerializedName("image")
    val image: String = ""
)
