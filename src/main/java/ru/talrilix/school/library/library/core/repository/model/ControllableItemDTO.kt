/*
 * Models one item that has a dotted numeric code, as read by Gson, where identity comes from id
 * alone and sort order comes from the numeric parts of code. compareTo calls getSplittedCode on
 * both sides; that method parses the code once and caches the list through double-checked locking
 * on the instance. equals, hashCode and toString are written out in the class body, so they
 * replace the ones the data class would generate.
 */
package ru.talrilix.school.library.library.core.repository.model

import androidx.annotation.Keep
import java.io.Serializable
import kotlin.math.min
import ru.talrilix.school.library.journal.core.model.SubjectDTO
import com.google.gson.annotations.SerializedName

@Keep
public data class ControllableItemDTO(
  @field:SerializedName(value = "id")
  public val `id`: Long = -1L,
  @field:SerializedName(value = "created_at")
  public val createdAt: String? = null,
  @field:SerializedName(value = "updated_at")
  public val updatedAt: String? = null,
  @field:SerializedName(value = "deleted_at")
  public val deletedAt: Any? = null,
  @field:SerializedName(value = "name")
  public val name: String = "",
  @field:SerializedName(value = "parent_id")
  public val parentId: Long? = null,
  @field:SerializedName(value = "children_count")
  public val childrenCount: Int? = null,
  @field:SerializedName(value = "code")
  public val code: String? = null,
  @field:SerializedName(value = "subject_id")
  public val subjectId: Any? = null,
  @field:SerializedName(value = "education_level_id")
  public val educationLevelId: Any? = null,
  @field:SerializedName(value = "new_name")
  public val newName: Any? = null,
  @field:SerializedName(value = "priority")
  public val priority: Int? = null,
  @field:SerializedName(value = "new_priority")
  public val newPriority: Any? = null,
  @field:SerializedName(value = "will_be_deleted")
  public val willBeDeleted: Any? = null,
  @field:SerializedName(value = "index_on_level")
  public val indexOnLevel: Any? = null,
  @field:SerializedName(value = "year")
  public val year: Any? = null,
  @field:SerializedName(value = "new_year")
  public val newYear: Any? = null,
  @field:SerializedName(value = "alternate_years")
  public val alternateYears: Any? = null,
  @field:SerializedName(value = "new_alternate_years")
  public val newAlternateYears: Any? = null,
  @field:SerializedName(value = "new_code")
  public val newCode: Any? = null,
  @field:SerializedName(value = "new_parent_id")
  public val newParentId: Any? = null,
  @field:SerializedName(value = "dotted_ids")
  public val dottedIds: Any? = null,
  @field:SerializedName(value = "subject")
  public val subject: SubjectDTO? = null,
  @field:SerializedName(value = "education_level")
  public val educationLevel: EducationLevelDTO? = null,
  @field:SerializedName(value = "changed")
  public val changed: Any? = null,
) : Comparable<ControllableItemDTO>, Serializable {
  // Volatile lets a thread that reads a non-null cache outside the lock also see the fully built
  // list, so readers after the first parse never take the lock.
  @Volatile
  private var splittedCodeCache: ArrayList<Int>? = null

  // Declared in the body rather than the constructor, so copy() resets it to false, and it plays
  // no part in equals or hashCode.
  public var isChecked: Boolean = false

  // Splits the dotted code into its numeric parts once and caches the result.
  private fun getSplittedCode(): List<Int>? {
    // A null code returns null before the cache is touched, and compareTo then places the item
    // after every item that has a code.
    val code = this.code ?: return null
    if (splittedCodeCache == null) {
      synchronized(this) {
        if (splittedCodeCache == null) {
          val parts = ArrayList<Int>()
          // "1.2.10" becomes [1, 2, 10]; a non-numeric part makes toInt throw, leaving the cache
          // unset.
          val codeParts = code.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
          for (codePart in codeParts) {
            parts.add(codePart.toInt())
          }
          splittedCodeCache = parts
        }
      }
    }

    return splittedCodeCache
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    // True only when other is a ControllableItemDTO with the same id; code, name and all other
    // fields are ignored.
    return !(other !is ControllableItemDTO || this.id != other.id)
  }

  // Truncates the Long id to its low 32 bits, which still gives equal ids equal hashes.
  override fun hashCode(): Int = this.id.toInt()

  override fun toString(): String {
    return "${this.id} : ${this.code} : ${this.name}"
  }

  // Compares part by part. For example, "1.2" against "1.10" gives [1, 2] against [1, 10] and
  // returns 2 - 10 = -8, so "1.2" comes first. If one code is a prefix of the other, the shorter
  // code comes first.
  override fun compareTo(other: ControllableItemDTO): Int {
    val thisSplittedCode = this.getSplittedCode()
    val otherSplittedCode = other.getSplittedCode()
    // Two items without codes count as equal in order even when their ids differ.
    if (thisSplittedCode == null && otherSplittedCode == null) {
      return 0
    } else if (thisSplittedCode == null) {
      return 1
    } else if (otherSplittedCode == null) {
      return -1
    }

    val minSize = min(thisSplittedCode.size, otherSplittedCode.size)
    for (i in 0 ..< minSize) {
      if (thisSplittedCode[i] != otherSplittedCode[i]) {
        return thisSplittedCode[i] - otherSplittedCode[i]
      }
    }

    // All shared parts matched, so the length difference decides. For example, [1, 2] against [1,
    // 2, 3] gives -1.
    return thisSplittedCode.size - otherSplittedCode.size
  }
}
