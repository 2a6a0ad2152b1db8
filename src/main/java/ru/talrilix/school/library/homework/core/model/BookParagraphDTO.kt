package ru.talrilix.school.library.homework.core.model

import androidx.annotation.Keep
import app.homework.paragraphs.BookParams
import app.homework.paragraphs.TreeElement
import com.google.gson.annotations.SerializedName

@Keep
data class BookParagraphDTO(
        @SerializedName("title") var title: String? = null,
        @SerializedName("path") var path: String? = null,
        @SerializedName("elements") val elements: MutableList<ParagraphDTO> = mutableListOf()
) : TreeElement<ParagraphDTO> {
    override fun getElementTitle(): String? = title
    override fun getElementChildren(): MutableList<ParagraphDTO> = elements

    fun applyBookParams(bookParams: BookParams) {
        for (paragraph in elements) {
            paragraph.applyBookParams(bookParams)
        }
    }

    fun deepCopy(): BookParagraphDTO {
        return copy(elements = ArrayList<ParagraphDTO>().apply {
            for (paragraph in this@BookParagraphDTO.elements) {
                this.add(ParagraphDTO(paragraph))
            }
        })
    }
}
