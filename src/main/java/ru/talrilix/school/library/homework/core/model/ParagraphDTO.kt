/*
 * Models a node of a tree of book paragraphs that Gson reads from JSON and that is exposed to tree
 * code through TreeElement. Child nodes live in elements. applyBookParams pushes one BookParams
 * down the whole subtree, and isBookEntryEquals compares entries by book identity instead of
 * data-class equality. For Parcelable, writeToParcel writes the node's fields with its children
 * nested in preorder, and ParagraphCreator must read them back in exactly that order.
 */
package ru.talrilix.school.library.homework.core.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import app.homework.paragraphs.BookParams
import app.homework.paragraphs.TreeElement
import com.google.gson.annotations.SerializedName
import ru.talrilix.school.library.library.core.repository.model.BookContentType

@Keep
data class ParagraphDTO(
        @SerializedName("article") val article: String? = null,
        @SerializedName("title") val title: String? = null,
        @SerializedName("contentType") val contentType: String? = null,
        @SerializedName("elements") val elements: MutableList<ParagraphDTO> = ArrayList(),
        @SerializedName("path") val path: String? = null,
        @SerializedName("url") val url: String? = null,
        @SerializedName("author") val author: String? = null,
        @SerializedName("expandable") val isExpandable: Boolean = false,
        @SerializedName("htmlSourceName") val htmlSourceName: String? = null,
        var bookParams: BookParams?
) : TreeElement, Parcelable {

    /**
     * Deep copy: each child is copied recursively into a new mutable list, so edits to the copy's
     * tree leave the original untouched, while the same bookParams object is shared by both.
     */
    constructor(element: ParagraphDTO) :
            this(element.article,
                    element.title,
                    element.contentType,
                    element.elements.map { child -> ParagraphDTO(child) }.toMutableList(),
                    element.path,
                    element.url,
                    element.author,
                    element.isExpandable,
                    element.htmlSourceName,
                    element.bookParams)

    override val elementTitle: String?
        get() = title

    override val elementChildren: List<ParagraphDTO>
        get() = elements as List<ParagraphDTO>

    /**
     * Mutates in place and recurses through every descendant, so the whole subtree ends up
     * referencing this single BookParams instance.
     */
    fun applyBookParams(bookParams: BookParams) {
        this.bookParams = bookParams
        elements.forEach { it.applyBookParams(bookParams) }
    }

    /**
     * Returns false whenever either node has no params, for example before applyBookParams runs.
     * If either side is Epub, titles decide the match, otherwise paths do, ignoring case in both
     * cases. Two null titles count as equal. Example: titles "Intro" and "INTRO" with equal
     * eBookId, version and type and one Epub side give true even if the paths differ.
     */
    fun isBookEntryEquals(paragraph: ParagraphDTO): Boolean {
        val thisParams = bookParams
        val otherParams = paragraph.bookParams
        if (thisParams == null || otherParams == null) return false
        val valueEquals = if (thisParams.bookContentType === BookContentType.Epub || otherParams.bookContentType === BookContentType.Epub)
            title.equals(paragraph.title, true)
        else
            path.equals(paragraph.path, true)
        return thisParams.eBookId.equals(otherParams.eBookId, true)
                && valueEquals
                && thisParams.version.equals(otherParams.version, true)
                && thisParams.type.equals(otherParams.type, true)
    }

    /**
     * Stops at the first match, and an empty list gives false.
     */
    fun isBookEntryInList(paragraphs: List<ParagraphDTO>): Boolean = paragraphs.asSequence().any { isBookEntryEquals(it) }

    /* Parcelable */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(article)
        dest.writeString(title)
        dest.writeString(contentType)
        // The count tells the reader how many nested children to read before path.
        dest.writeInt(elements.size)
        elements.forEach {
            it.writeToParcel(dest, 0)
        }
        dest.writeString(path)
        dest.writeString(url)
        dest.writeString(author)
        dest.writeInt(if (isExpandable) 1 else 0)
        dest.writeString(htmlSourceName)
        // The 1/0 flag written before the params lets a null bookParams round-trip.
        val params = bookParams
        if (params != null) {
            dest.writeInt(1)
            params.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class ParagraphCreator : Parcelable.Creator<ParagraphDTO> {
        override fun createFromParcel(source: Parcel): ParagraphDTO {
            val article = source.readString()
            val title = source.readString()
            val contentType = source.readString()
            val size = source.readInt()
            val elements = ArrayList<ParagraphDTO>(size)
            repeat(size) {
                // Recursion mirrors writeToParcel, so each child consumes exactly its own nested
                // section.
                elements.add(ParagraphDTO.CREATOR.createFromParcel(source))
            }
            val path = source.readString()
            val url = source.readString()
            val author = source.readString()
            val isExpandable = source.readInt() != 0
            val htmlSourceName = source.readString()
            val bookParams = if (source.readInt() != 0) BookParams.CREATOR.createFromParcel(source) else null

            return ParagraphDTO(article, title, contentType, elements, path, url, author, isExpandable, htmlSourceName, bookParams)
        }

        /**
         * Android fills the slots itself, so the array starts with nulls.
         */
        override fun newArray(size: Int): Array<ParagraphDTO?> {
            return Array(size) { null }
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where Android looks for a
         * Parcelable's creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ParagraphDTO> = ParagraphCreator()
    }
}
