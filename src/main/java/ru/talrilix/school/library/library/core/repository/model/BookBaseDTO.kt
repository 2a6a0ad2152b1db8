/*
 * Holds one book base entry parsed by Gson, plus mutable status and on-disk version fields filled
 * in locally. getLink returns the url field when it is non-empty. Otherwise it builds an address
 * from the player component's lmsUrl, the hex-formatted id passed in and this entry's version.
 */
package ru.talrilix.school.library.library.core.repository.model

import androidx.annotation.Keep

import app.session.init.AppComponentHolder
import app.book.BookContentCache

import com.google.gson.annotations.SerializedName

import ru.talrilix.school.library.model.TextbookComponent

@Keep
data class BookBaseDTO(
    @SerializedName("id") val id: Long = -1L,
    @SerializedName("base_id") val baseId: String,
    @SerializedName("base_type") val type: String,
    @SerializedName("base_version") val version: String,
    @SerializedName("file_name") val fileName: String,
    @SerializedName("size") val size: Long,
    @SerializedName("required") val required: Boolean,
    @SerializedName("url") val url: String?){

    var status: TextbookComponent.ComponentStatus = TextbookComponent.ComponentStatus.NOT_LOADED

    /**
     * Эта версия показывает, какая версия книги лежит на диске. [BookBaseDTO.version] показывает, какая версия
     * есть в ЛМС-е.
     */
    var datfOnDiskVersion: String = ""

    /**
     * The Long parameter, not the String baseId field, is the value formatted into ebook_id.
     */
    fun getLink(baseId: Long): String {
        return if (url.isNullOrEmpty()) {
            val ebookId = BookContentCache.formatHexId(baseId)
            AppComponentHolder.getComponent().getPlayerComponent().let {
                it.lmsUrl + "/css2/api/v1/mobile/api?ebook_id=$ebookId&book_version=$version"
            }
        } else {
            return url
        }
    }
}
