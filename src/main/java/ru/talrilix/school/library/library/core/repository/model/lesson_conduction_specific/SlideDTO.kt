/*
 * Slide stage data carrying the device display type and a preview image path resolved against the
 * player component's lmsUrl.
 */
package ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific

import androidx.annotation.Keep
import app.session.init.AppComponentHolder
import com.google.gson.annotations.SerializedName
import ru.talrilix.school.library.api2.model.LessonStageBookItem

@Keep
data class SlideDTO (

    @SerializedName("material_key")
    override val materialKey: String?,
    @SerializedName("title")
    override val title: String?,
    @SerializedName("display_type")
    val deviceType: LessonStageBookItem.DeviceType?,
    @SerializedName("preview_image")
    val previewImage: String?

) : LessonStageDataDTO() {

    /**
     * Rebuilt on each read; preview_image "img/1.png" gives "<lmsUrl>/img/1.png", and a null
     * preview gives an empty string, never null.
     */
    val previewImageAbsolutePath: String?
        get() = previewImage?.let {
        "${AppComponentHolder.getComponent().getPlayerComponent().lmsUrl}/${previewImage}"
    } ?: ""
}
