/*
 * Turns a JSON object into a FinalMark and back, handling 21 snake_case keys that map to nullable
 * Int, String, Double and Boolean properties. Reading walks the object once. Each name is matched
 * by its index in options, its value is stored in a local, and one bit of a mask is cleared. The
 * mask then decides whether the plain constructor is enough or whether a reflective constructor
 * must apply FinalMark's own defaults for absent keys. That reflective constructor is looked up
 * once and kept in constructorRef. Writing emits every key in the same fixed order, passing each
 * value to one of four shared per-type adapters.
 */
package ru.talrilix.school.data.model.network.marks

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FinalMarkJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FinalMark>() {
  /**
   * The order here matters: selectName returns the position of the matched name, and the when
   * branches and mask bits in fromJson are keyed by that position. Inserting or reordering a name
   * means renumbering the branches and the masks to match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "created_at", "updated_at",
      "value", "grade_system_type", "academic_year_id", "period_id", "attestation_period_id",
      "is_year_mark", "mark_type", "year_mark", "is_good_reason", "attested", "academic_debt",
      "no_mark", "subject_id", "ae_group_id", "ae_module_id", "ae_period_id",
      "ae_attestation_period_id", "student_profile_id")

  /**
   * One adapter per value type is shared by every property of that type. They come from the Moshi
   * instance passed in, so adapters registered there for these boxed types apply.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
      emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "createdAt")

  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter<Double?>(Double::class.javaObjectType, emptySet(), "value")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(), "isYearMark")

  @Volatile
  private var constructorRef: Constructor<FinalMark>? = null

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("FinalMark").append(')')
  }

  /**
   * All locals start null, so a key that never appears stays null here; only the mask records
   * whether it was seen.
   */
  override fun fromJson(reader: JsonReader): FinalMark {
    var id: Int? = null
    var createdAt: String? = null
    var updatedAt: String? = null
    var value: Double? = null
    var gradeSystemType: String? = null
    var academicYearId: Int? = null
    var periodId: Int? = null
    var attestationPeriodId: Int? = null
    var isYearMark: Boolean? = null
    var markType: String? = null
    var yearMark: Boolean? = null
    var isGoodReason: Boolean? = null
    var attested: Boolean? = null
    var academicDebt: Boolean? = null
    var noMark: Boolean? = null
    var subjectId: Int? = null
    var aeGroupId: Int? = null
    var aeModuleId: Int? = null
    var aePeriodId: Int? = null
    var aeAttestationPeriodId: Int? = null
    var studentProfileId: Int? = null
    // Each read property clears its bit; set bits select defaults in the synthetic constructor.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = nullableIntAdapter.fromJson(reader)
          // Bit n corresponds to options index n, so 0xfffffffe clears bit 0. The bit is cleared
          // even when the JSON value is null, so an explicit null is kept as null rather than
          // replaced by a default. A repeated key overwrites the earlier value.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          createdAt = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          updatedAt = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          value = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          gradeSystemType = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          academicYearId = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          periodId = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          attestationPeriodId = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          isYearMark = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          markType = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          yearMark = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          isGoodReason = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          attested = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
          academicDebt = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> {
          noMark = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffbfff.toInt()
        }
        15 -> {
          subjectId = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffff7fff.toInt()
        }
        16 -> {
          aeGroupId = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffeffff.toInt()
        }
        17 -> {
          aeModuleId = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffdffff.toInt()
        }
        18 -> {
          aePeriodId = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffbffff.toInt()
        }
        19 -> {
          aeAttestationPeriodId = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfff7ffff.toInt()
        }
        20 -> {
          studentProfileId = nullableIntAdapter.fromJson(reader)
          // This is the last of the 21 bits (bit 20); bits 21 to 31 are never cleared and stay
          // set.
          mask0 = mask0 and 0xffefffff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, including any nested object or array, so the loop
          // resumes at the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Worked value: -1 has all 32 bits set, and clearing bits 0 to 20 leaves 0xffe00000. If only
    // updated_at was missing, bit 2 stays set, mask0 is 0xffe00004, and the reflective path is
    // taken.
    if (mask0 == 0xffe00000.toInt()) {
      // Every property was present, so the primary constructor is enough.
      return FinalMark(
          id = id,
          createdAt = createdAt,
          updatedAt = updatedAt,
          value = value,
          gradeSystemType = gradeSystemType,
          academicYearId = academicYearId,
          periodId = periodId,
          attestationPeriodId = attestationPeriodId,
          isYearMark = isYearMark,
          markType = markType,
          yearMark = yearMark,
          isGoodReason = isGoodReason,
          attested = attested,
          academicDebt = academicDebt,
          noMark = noMark,
          subjectId = subjectId,
          aeGroupId = aeGroupId,
          aeModuleId = aeModuleId,
          aePeriodId = aePeriodId,
          aeAttestationPeriodId = aeAttestationPeriodId,
          studentProfileId = studentProfileId
      )
    }
    // Some properties were absent: use the synthetic constructor so their defaults apply.
    val localConstructor: Constructor<FinalMark> = this.constructorRef
        ?: FinalMark::class.java.getDeclaredConstructor(Int::class.javaObjectType,
            String::class.java, String::class.java, Double::class.javaObjectType,
            String::class.java, Int::class.javaObjectType, Int::class.javaObjectType,
            Int::class.javaObjectType, Boolean::class.javaObjectType, String::class.java,
            Boolean::class.javaObjectType, Boolean::class.javaObjectType,
            Boolean::class.javaObjectType, Boolean::class.javaObjectType,
            Boolean::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
            Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
            Int::class.javaObjectType, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Arguments follow the declared parameter order: the 21 property values, then mask0 as the
    // primitive int telling the constructor which parameters to default, then null for the marker.
    // The type list in the lookup above must match this order exactly, or getDeclaredConstructor
    // throws NoSuchMethodException.
    return localConstructor.newInstance(
        id,
        createdAt,
        updatedAt,
        value,
        gradeSystemType,
        academicYearId,
        periodId,
        attestationPeriodId,
        isYearMark,
        markType,
        yearMark,
        isGoodReason,
        attested,
        academicDebt,
        noMark,
        subjectId,
        aeGroupId,
        aeModuleId,
        aePeriodId,
        aeAttestationPeriodId,
        studentProfileId,
        mask0,
        null
    )
  }

  /**
   * A null FinalMark is rejected rather than written as JSON null.
   */
  override fun toJson(writer: JsonWriter, value: FinalMark?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written in options order whatever its value. Whether a null value appears as an
    // explicit null or is dropped along with its name depends on the writer's serializeNulls
    // setting.
    writer.beginObject()
    writer.name("id")
    nullableIntAdapter.toJson(writer, value.id)
    writer.name("created_at")
    nullableStringAdapter.toJson(writer, value.createdAt)
    writer.name("updated_at")
    nullableStringAdapter.toJson(writer, value.updatedAt)
    writer.name("value")
    nullableDoubleAdapter.toJson(writer, value.value)
    writer.name("grade_system_type")
    nullableStringAdapter.toJson(writer, value.gradeSystemType)
    writer.name("academic_year_id")
    nullableIntAdapter.toJson(writer, value.academicYearId)
    writer.name("period_id")
    nullableIntAdapter.toJson(writer, value.periodId)
    writer.name("attestation_period_id")
    nullableIntAdapter.toJson(writer, value.attestationPeriodId)
    writer.name("is_year_mark")
    nullableBooleanAdapter.toJson(writer, value.isYearMark)
    writer.name("mark_type")
    nullableStringAdapter.toJson(writer, value.markType)
    writer.name("year_mark")
    nullableBooleanAdapter.toJson(writer, value.yearMark)
    writer.name("is_good_reason")
    nullableBooleanAdapter.toJson(writer, value.isGoodReason)
    writer.name("attested")
    nullableBooleanAdapter.toJson(writer, value.attested)
    writer.name("academic_debt")
    nullableBooleanAdapter.toJson(writer, value.academicDebt)
    writer.name("no_mark")
    nullableBooleanAdapter.toJson(writer, value.noMark)
    writer.name("subject_id")
    nullableIntAdapter.toJson(writer, value.subjectId)
    writer.name("ae_group_id")
    nullableIntAdapter.toJson(writer, value.aeGroupId)
    writer.name("ae_module_id")
    nullableIntAdapter.toJson(writer, value.aeModuleId)
    writer.name("ae_period_id")
    nullableIntAdapter.toJson(writer, value.aePeriodId)
    writer.name("ae_attestation_period_id")
    nullableIntAdapter.toJson(writer, value.aeAttestationPeriodId)
    writer.name("student_profile_id")
    nullableIntAdapter.toJson(writer, value.studentProfileId)
    writer.endObject()
  }
}
