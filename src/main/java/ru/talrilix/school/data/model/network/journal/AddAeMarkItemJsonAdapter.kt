/*
 * Converts AddAeMarkItem to and from a JSON object with 31 snake_case keys, using Moshi. fromJson
 * walks the object once and finds each key's index in a fixed options table. It reads the value
 * through one of six per-type child adapters and clears one bit in a 32-bit mask for each key it
 * sees. If every tracked key was present, it calls the constructor directly. Otherwise it passes
 * the mask to a default-argument constructor, found by reflection and cached, so absent properties
 * take their declared defaults, while toJson writes all 31 keys back in the same fixed order.
 */
package ru.talrilix.school.data.model.network.journal

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import ru.talrilix.school.data.model.network.lesson.ControlForm

/**
 * Child adapters are resolved once from the given Moshi instance at construction, so every later
 * fromJson and toJson call reuses them.
 */
public class AddAeMarkItemJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AddAeMarkItem>() {
  /**
   * The position of each name here is the index that selectName returns, and the when branches in
   * fromJson depend on that order. For example, "comment" is index 4 and "is_approve" is index 30,
   * so inserting or reordering a name shifts every branch after it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("ae_control_form",
      "ae_control_form_id", "ae_group_id", "ae_lesson_id", "comment", "comment_for_parent",
      "comment_for_student", "course_calendar_lesson_id", "created_at", "criterion_id",
      "criterion_name", "deleted_at", "deleted_by", "id", "is_criterion", "is_point", "name",
      "parent_id", "point_date", "school_id", "student_profile_id", "teacher_id", "updated_at",
      "value", "weight", "grade_origins", "grade_system_id", "grade_system_name",
      "grade_system_type", "is_exam", "is_approve")

  /**
   * Every child adapter is nullable, so a JSON null is read as a Kotlin null rather than raising
   * an error.
   */
  private val nullableControlFormAdapter: JsonAdapter<ControlForm?> =
      moshi.adapter(ControlForm::class.java, emptySet(), "aeControlForm")

  /**
   * One Int adapter serves all seventeen Int-typed keys; the string argument only labels the
   * lookup.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "aeControlFormId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "comment")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isCriterion")

  private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
      emptySet(), "value")

  /**
   * A parameterized List<GradeSystem> type is built so Moshi resolves an element adapter for
   * GradeSystem instead of treating the list as raw.
   */
  private val nullableListOfGradeSystemAdapter:
      JsonAdapter<List<GradeSystem>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, GradeSystem::class.java),
      emptySet(), "gradeSystem")

  @Volatile
  private var constructorRef: Constructor<AddAeMarkItem>? = null

  override fun toString(): String = "GeneratedJsonAdapter(AddAeMarkItem)"

  /**
   * Accepts keys in any order and ignores unknown keys. If a key repeats, the later value
   * overwrites the earlier one, and its mask bit is cleared again with no effect.
   */
  public override fun fromJson(reader: JsonReader): AddAeMarkItem {
    // Locals start as null, so a key that is absent and a key sent as JSON null both leave null
    // here; only the mask tells the two apart.
    var aeControlForm: ControlForm? = null
    var aeControlFormId: Int? = null
    var aeGroupId: Int? = null
    var aeLessonId: Int? = null
    var comment: String? = null
    var commentForParent: String? = null
    var commentForStudent: String? = null
    var courseCalendarLessonId: Int? = null
    var createdAt: String? = null
    var criterionId: Int? = null
    var criterionName: Int? = null
    var deletedAt: Int? = null
    var deletedBy: Int? = null
    var id: Int? = null
    var isCriterion: Boolean? = null
    var isPoint: Boolean? = null
    var name: String? = null
    var parentId: Int? = null
    var pointDate: String? = null
    var schoolId: Int? = null
    var studentProfileId: Int? = null
    var teacherId: Int? = null
    var updatedAt: String? = null
    var value: Float? = null
    var weight: Int? = null
    var gradeOrigins: List<GradeSystem>? = null
    var gradeSystemId: Int? = null
    var gradeSystemName: String? = null
    var gradeSystemType: String? = null
    var isExam: Boolean? = null
    var isApprove: Boolean? = null
    // Starts with all 32 bits set, where bit n stands for the key at options index n. A set bit
    // means the key was not seen, which lets the default-argument constructor substitute that
    // parameter's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the matching index in options, or -1 when the name is not listed.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value is skipped as well as the name, so a nested object or array under an unknown
          // key is consumed whole and the next hasNext sees the following key.
          reader.skipValue()
        }
        0 -> {
          aeControlForm = nullableControlFormAdapter.fromJson(reader)
          // Worked number: 0xfffffffe has only bit 0 clear, so ANDing with it turns -1 into -2 and
          // marks ae_control_form as seen. Each later branch clears exactly its own bit, for
          // example 0xffffffef clears bit 4 for comment.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          aeControlFormId = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          aeGroupId = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          aeLessonId = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          comment = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          commentForParent = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          commentForStudent = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          courseCalendarLessonId = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          createdAt = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          criterionId = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          criterionName = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          deletedAt = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          deletedBy = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
          id = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> {
          isCriterion = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffbfff.toInt()
        }
        15 -> {
          isPoint = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xffff7fff.toInt()
        }
        16 -> {
          name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffeffff.toInt()
        }
        17 -> {
          parentId = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffdffff.toInt()
        }
        18 -> {
          pointDate = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffbffff.toInt()
        }
        19 -> {
          schoolId = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfff7ffff.toInt()
        }
        20 -> {
          studentProfileId = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffefffff.toInt()
        }
        21 -> {
          teacherId = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffdfffff.toInt()
        }
        22 -> {
          updatedAt = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffbfffff.toInt()
        }
        23 -> {
          value = nullableFloatAdapter.fromJson(reader)
          mask0 = mask0 and 0xff7fffff.toInt()
        }
        24 -> {
          weight = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfeffffff.toInt()
        }
        25 -> {
          gradeOrigins = nullableListOfGradeSystemAdapter.fromJson(reader)
          mask0 = mask0 and 0xfdffffff.toInt()
        }
        26 -> {
          // Unlike every other branch, this one leaves bit 26 set. Whether grade_system_id appears
          // therefore never changes mask0, and the completeness check below expects bit 26 to stay
          // set.
          gradeSystemId = nullableIntAdapter.fromJson(reader)
        }
        27 -> {
          gradeSystemName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xf7ffffff.toInt()
        }
        28 -> {
          gradeSystemType = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xefffffff.toInt()
        }
        29 -> {
          isExam = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xdfffffff.toInt()
        }
        30 -> {
          isApprove = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xbfffffff.toInt()
        }
        else -> {
        }
      }
    }
    // Consumes the closing brace, so the reader is positioned after this object for the caller.
    reader.endObject()
    // 0x84000000 has only bits 31 and 26 set. Bit 31 has no key, and bit 26 is never cleared. The
    // equality therefore holds only when keys 0–25 and 27–30 were all seen. For example, a payload
    // with only "id" and "value" leaves mask0 as -1 minus bits 13 and 23, which fails this test
    // and takes the reflective path.
    if (mask0 == 0x84000000.toInt()) {
      return AddAeMarkItem(
        aeControlForm = aeControlForm,
        aeControlFormId = aeControlFormId,
        aeGroupId = aeGroupId,
        aeLessonId = aeLessonId,
        comment = comment,
        commentForParent = commentForParent,
        commentForStudent = commentForStudent,
        courseCalendarLessonId = courseCalendarLessonId,
        createdAt = createdAt,
        criterionId = criterionId,
        criterionName = criterionName,
        deletedAt = deletedAt,
        deletedBy = deletedBy,
        id = id,
        isCriterion = isCriterion,
        isPoint = isPoint,
        name = name,
        parentId = parentId,
        pointDate = pointDate,
        schoolId = schoolId,
        studentProfileId = studentProfileId,
        teacherId = teacherId,
        updatedAt = updatedAt,
        value = value,
        weight = weight,
        gradeSystem = gradeOrigins,
        gradeSystemId = gradeSystemId,
        gradeSystemName = gradeSystemName,
        gradeSystemType = gradeSystemType,
        isExam = isExam,
        isApprove = isApprove,
      )
    } else {
      // The parameter list mirrors the primary constructor's 31 types, then an int mask and the
      // DefaultConstructorMarker that the Kotlin compiler adds for default arguments. Boxed
      // javaObjectType classes match the nullable Kotlin parameters, and it must be kept in step
      // with AddAeMarkItem's constructor or getDeclaredConstructor throws.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<AddAeMarkItem> = this.constructorRef ?:
          AddAeMarkItem::class.java.getDeclaredConstructor(ControlForm::class.java,
          Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
          String::class.java, String::class.java, String::class.java, Int::class.javaObjectType,
          String::class.java, Int::class.javaObjectType, Int::class.javaObjectType,
          Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
          Boolean::class.javaObjectType, Boolean::class.javaObjectType, String::class.java,
          Int::class.javaObjectType, String::class.java, Int::class.javaObjectType,
          Int::class.javaObjectType, Int::class.javaObjectType, String::class.java,
          Float::class.javaObjectType, Int::class.javaObjectType, List::class.java,
          Int::class.javaObjectType, String::class.java, String::class.java,
          Boolean::class.javaObjectType, Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
          DefaultConstructorMarker::class.java).also {
          // Stores the looked-up constructor so later calls with missing keys skip the reflective
          // lookup.
          this.constructorRef = it
        }
      // Fields that were absent are passed as null, but their mask bits are still set, so the
      // constructor replaces them with their declared defaults instead of those nulls. The
      // trailing null fills the marker slot.
      return localConstructor.newInstance(aeControlForm, aeControlFormId, aeGroupId, aeLessonId,
          comment, commentForParent, commentForStudent, courseCalendarLessonId, createdAt,
          criterionId, criterionName, deletedAt, deletedBy, id, isCriterion, isPoint, name,
          parentId, pointDate, schoolId, studentProfileId, teacherId, updatedAt, value, weight,
          gradeOrigins, gradeSystemId, gradeSystemName, gradeSystemType, isExam, isApprove,
          mask0, /* DefaultConstructorMarker */ null)
    }
  }

  /**
   * Writes keys in the same order as the options table. The property gradeSystem is written under
   * "grade_origins", matching the name fromJson reads it from, so a written item reads back into
   * the same fields.
   */
  public override fun toJson(writer: JsonWriter, value_: AddAeMarkItem?) {
    // A null item is rejected here, so nullable items need this adapter wrapped with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Each name is followed by exactly one value write. Null properties go through the nullable
    // child adapter as a JSON null, and the writer's serializeNulls setting decides whether that
    // pair is kept in the output.
    writer.name("ae_control_form")
    nullableControlFormAdapter.toJson(writer, value_.aeControlForm)
    writer.name("ae_control_form_id")
    nullableIntAdapter.toJson(writer, value_.aeControlFormId)
    writer.name("ae_group_id")
    nullableIntAdapter.toJson(writer, value_.aeGroupId)
    writer.name("ae_lesson_id")
    nullableIntAdapter.toJson(writer, value_.aeLessonId)
    writer.name("comment")
    nullableStringAdapter.toJson(writer, value_.comment)
    writer.name("comment_for_parent")
    nullableStringAdapter.toJson(writer, value_.commentForParent)
    writer.name("comment_for_student")
    nullableStringAdapter.toJson(writer, value_.commentForStudent)
    writer.name("course_calendar_lesson_id")
    nullableIntAdapter.toJson(writer, value_.courseCalendarLessonId)
    writer.name("created_at")
    nullableStringAdapter.toJson(writer, value_.createdAt)
    writer.name("criterion_id")
    nullableIntAdapter.toJson(writer, value_.criterionId)
    writer.name("criterion_name")
    nullableIntAdapter.toJson(writer, value_.criterionName)
    writer.name("deleted_at")
    nullableIntAdapter.toJson(writer, value_.deletedAt)
    writer.name("deleted_by")
    nullableIntAdapter.toJson(writer, value_.deletedBy)
    writer.name("id")
    nullableIntAdapter.toJson(writer, value_.id)
    writer.name("is_criterion")
    nullableBooleanAdapter.toJson(writer, value_.isCriterion)
    writer.name("is_point")
    nullableBooleanAdapter.toJson(writer, value_.isPoint)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("parent_id")
    nullableIntAdapter.toJson(writer, value_.parentId)
    writer.name("point_date")
    nullableStringAdapter.toJson(writer, value_.pointDate)
    writer.name("school_id")
    nullableIntAdapter.toJson(writer, value_.schoolId)
    writer.name("student_profile_id")
    nullableIntAdapter.toJson(writer, value_.studentProfileId)
    writer.name("teacher_id")
    nullableIntAdapter.toJson(writer, value_.teacherId)
    writer.name("updated_at")
    nullableStringAdapter.toJson(writer, value_.updatedAt)
    writer.name("value")
    nullableFloatAdapter.toJson(writer, value_.value)
    writer.name("weight")
    nullableIntAdapter.toJson(writer, value_.weight)
    writer.name("grade_origins")
    // gradeSystem is emitted under "grade_origins", the name fromJson maps to the same property,
    // so the key stays the same in both directions.
    nullableListOfGradeSystemAdapter.toJson(writer, value_.gradeSystem)
    writer.name("grade_system_id")
    nullableIntAdapter.toJson(writer, value_.gradeSystemId)
    writer.name("grade_system_name")
    nullableStringAdapter.toJson(writer, value_.gradeSystemName)
    writer.name("grade_system_type")
    nullableStringAdapter.toJson(writer, value_.gradeSystemType)
    writer.name("is_exam")
    nullableBooleanAdapter.toJson(writer, value_.isExam)
    writer.name("is_approve")
    nullableBooleanAdapter.toJson(writer, value_.isApprove)
    // Closes the object opened above; every field is always written, so the output never depends
    // on which keys an input payload had.
    writer.endObject()
  }
}
