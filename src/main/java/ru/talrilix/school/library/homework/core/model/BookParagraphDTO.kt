/*
 * Gson-mapped node of a book's table of contents, exposed to tree code as a TreeElement whose
 * children are ParagraphDTO entries.
 */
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
) : TreeElement {
    override val elementTitle: String? get() = title
    /**
     * Returns the backing mutable list itself, not a copy.
     */
    override val elementChildren: List<ParagraphDTO> get() = elements

    /**
     * Passes the same params to each child; an empty list does nothing.
     */
    fun applyBookParams(bookParams: BookParams) {
        for (paragraph in elements) {
            paragraph.applyBookParams(bookParams)
        }
    }

    /**
     * Plain copy() would share the elements list, so a new list is built, with each child rebuilt
     * through ParagraphDTO's copy constructor.
     */
    fun deepCopy(): BookParagraphDTO {
        return copy(elements = ArrayList<ParagraphDTO>().apply {
            for (paragraph in this@BookParagraphDTO.elements) {
                this.add(ParagraphDTO(paragraph))
            }
        })
    }
}
