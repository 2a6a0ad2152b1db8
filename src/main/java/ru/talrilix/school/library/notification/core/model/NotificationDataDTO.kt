/*
 * Describes a notification's payload as read from JSON: text, an optional link, container and
 * content styling, a hide flag and a list of shared folders. Each nested type matches one JSON
 * object, and every field is nullable, so a missing key leaves that value null. @Keep keeps these
 * classes through code shrinking, so Gson can still find them by reflection.
 */
package ru.talrilix.school.library.notification.core.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class NotificationDataDTO(
    @SerializedName("hide-props")
    val hideProps: HidePropsDTO? = null,
    @SerializedName("shared_folders")
    val sharedFolders: List<SharedFolderDTO>? = null,
    @SerializedName("styles")
    val styles: StylesDTO? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("body")
    val body: String? = null,
    @SerializedName("link_text")
    val linkText: String? = null,
    @SerializedName("link_url")
    val linkUrl: String? = null,
) {

    /**
     * Returns true only if the list exists and has at least one element, so an empty list counts
     * as having no folders.
     */
    fun existSharedFolders() = !sharedFolders.isNullOrEmpty()

    /**
     * Both parts must be present. The text is checked with isNullOrEmpty and the URL with
     * isNullOrBlank, so a text of " " passes but a URL of " " fails.
     */
    fun isLinkData(): Boolean = !linkText.isNullOrEmpty() && !linkUrl.isNullOrBlank()

    @Keep
    data class StylesDTO(
        @SerializedName("container")
        val container: ContainerDTO? = null,
        @SerializedName("content")
        val content: ContentDTO? = null
    )

    @Keep
    data class ContainerDTO(
        @SerializedName("background-color")
        val backgroundColor: String? = null,
        @SerializedName("background-image")
        val backgroundImage: String? = null,
    )

    @Keep
    data class ContentDTO(
        @SerializedName("font-color")
        val fontColor: String? = null,
    )

    /**
     * canHide defaults to false but its type is nullable, so callers must still handle null.
     */
    @Keep
    data class HidePropsDTO(
        @SerializedName("can_hide")
        val canHide: Boolean? = false,
    )

    @Keep
    data class SharedFolderDTO(
        @SerializedName("folder_type")
        val folderType: String? = null,
        @SerializedName("id")
        val id: Long? = null,
        @SerializedName("name")
        val name: String? = null,
    )


}
