/*
 * Holds one homework record mapped from JSON by Gson, with its dates kept as strings in the dotted
 * format from DateFormats. The localDate property parses the due date, or the assigned date when
 * no due date is set, and compareTo repeats the same choice for the other item so that lists of
 * homework sort by date.
 */
package ru.talrilix.school.library.homework.core.model

import androidx.annotation.Keep
import app.lesson.modal.DateFormats
import org.threeten.bp.LocalDate
import ru.talrilix.school.library.journal.core.model.SubjectDTO
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class HomeworkDTO(
  @SerializedName("id")
  var id: Long = -1,
  @SerializedName("created_at")
  var createdAt: String? = null,
  @SerializedName("updated_at")
  var updatedAt: String? = null,
  @SerializedName("deleted_at")
  var deletedAt: String? = null,
  @SerializedName("teacher_id")
  var teacherId: Int? = null,
  @SerializedName("subject_id")
  var subjectId: Int? = null,
  @SerializedName("is_required")
  var isRequired: Boolean? = null,
  @SerializedName("mark_required")
  var markRequired: Boolean? = null,
  @SerializedName("group_id")
  var groupId: Int? = null,
  @SerializedName("date_assigned_on")
  var dateAssignedOn: String? = null,
  @SerializedName("date_prepared_for")
  var datePreparedFor: String? = null,
  @SerializedName("subject")
  var subject: SubjectDTO? = null,
  @SerializedName("homework_entries")
  var homeworkEntries: List<HomeworkEntryDTO> = mutableListOf()
) : Comparable<HomeworkDTO>, Serializable, Cloneable {

  /**
   * Unlike the primary constructor's null defaults, this no-argument form marks the homework
   * required and not needing a mark.
   */
  constructor() : this(isRequired = true, markRequired = false, homeworkEntries = ArrayList())

  // Due date, falling back to the date the homework was assigned on
  val localDate: LocalDate?
    get() = when {
      // Each access re-parses the string, and LocalDate.parse throws DateTimeParseException if it
      // does not match the dotted format.
      datePreparedFor != null -> {
        LocalDate.parse(datePreparedFor, DateFormats.dottedDateFormat)
      }
      dateAssignedOn != null -> {
        LocalDate.parse(dateAssignedOn, DateFormats.dottedDateFormat)
      }
      else -> null
    }

  /**
   * Sorting is ascending by date, and undated items come first. If both are undated the result is
   * 0. If only the other is undated the result is 1. If only this one is undated the result is -1.
   */
  override fun compareTo(other: HomeworkDTO): Int {
    val otherLocalDate = when {
      other.datePreparedFor != null -> {
        LocalDate.parse(other.datePreparedFor, DateFormats.dottedDateFormat)
      }
      other.dateAssignedOn != null -> {
        LocalDate.parse(other.dateAssignedOn, DateFormats.dottedDateFormat)
      }
      else -> {
        if (localDate != null) {
          return 1
        }
        return 0
      }
    }
    // When this item has no date and the other item is dated, this item sorts before it.
    return localDate?.compareTo(otherLocalDate) ?: -1
  }

  /**
   * Object.clone makes a shallow copy, so the copy shares the subject object and the
   * homeworkEntries list with the original.
   */
  public override fun clone(): Any = super.clone()

  /**
   * Prints every constructor property in declaration order, including the nested subject and the
   * entries.
   */
  override fun toString(): String {
    return "HomeworkDTO(id=$id," +
      " createdAt=$createdAt," +
      " updatedAt=$updatedAt," +
      " deletedAt=$deletedAt," +
      " teacherId=$teacherId," +
      " subjectId=$subjectId," +
      " isRequired=$isRequired," +
      " markRequired=$markRequired," +
      " groupId=$groupId," +
      " dateAssignedOn=$dateAssignedOn," +
      " datePreparedFor=$datePreparedFor," +
      " subject=$subject," +
      " homeworkEntries=$homeworkEntries)"
  }
}
