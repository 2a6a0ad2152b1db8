package ru.talrilix.school.library.homework.core.model

import androidx.annotation.Keep
import app.lesson.modal.DateFormats
import org.threeten.bp.LocalDate as e
import ru.talrilix.school.library.journal.core.model.SubjectDTO
import com.google.gson.annotations.SerializedName as b
import java.io.Serializable

@Keep
data class HomeworkDTO(
  @b("id")
  var id: Long = -1,
  @b("created_at")
  var createdAt: String? = null,
  @b("updated_at")
  var updatedAt: String? = null,
  @b("deleted_at")
  var deletedAt: String? = null,
  @b("teacher_id")
  var teacherId: Int? = null,
  @b("subject_id")
  var subjectId: Int? = null,
  @b("is_required")
  var isRequired: Boolean? = null,
  @b("mark_required")
  var markRequired: Boolean? = null,
  @b("group_id")
  var groupId: Int? = null,
  @b("date_assigned_on")
  var dateAssignedOn: String? = null,
  @b("date_prepared_for")
  var datePreparedFor: String? = null,
  @b("subject")
  var subject: SubjectDTO? = null,
  @b("homework_entries")
  var homeworkEntries: List<HomeworkEntryDTO> = mutableListOf()
) : Comparable<HomeworkDTO>, Serializable, Cloneable {

  /**
   * The no-arg constructor sets isRequired to true and markRequired to false, while the primary
   * constructor's defaults leave both null.
   */
  constructor() : this(isRequired = true, markRequired = false, homeworkEntries = ArrayList())

  // Due date, falling back to the date the homework was assigned on
  val localDate: e?
    get() = when {
      datePreparedFor != null -> {
        e.parse(datePreparedFor, DateFormats.dottedDateFormat)
      }
      dateAssignedOn != null -> {
        e.parse(dateAssignedOn, DateFormats.dottedDateFormat)
      }
      else -> null
    }

  /**
   * Ordering uses the same date rule as localDate: the due date first, then the date assigned.
   */
  override fun compareTo(other: HomeworkDTO): Int {
    val otherLocalDate = when {
      other.datePreparedFor != null -> {
        e.parse(other.datePreparedFor, DateFormats.dottedDateFormat)
      }
      other.dateAssignedOn != null -> {
        e.parse(other.dateAssignedOn, DateFormats.dottedDateFormat)
      }
      else -> {
        // The other item has no date, so a dated item sorts after it; two undated items compare as
        // equal.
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
   * Object.clone copies fields shallowly, so the copy shares the same subject and homeworkEntries
   * instances.
   */
  public override fun clone(): Any = super.clone()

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
