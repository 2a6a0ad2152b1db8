/*
 * Converts AddFinalMarkItem objects to and from JSON objects with snake_case keys, using Moshi
 * adapters for the boolean, string and int values. Reading walks the object key by key and matches
 * each key against a fixed option list. It keeps each value in a local variable and, for
 * properties with defaults, records in a bit mask which ones appeared. The mask then chooses
 * between the primary constructor and a reflectively found constructor that applies Kotlin
 * defaults for absent properties. Writing emits all eighteen keys in the option-list order, and
 * the option list, the when cases, the mask bits and the constructor argument order must stay
 * aligned.
 */
package ru.talrilix.school.data.model.network.journal

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AddFinalMarkItemJsonAdapter(moshi: Moshi) : JsonAdapter<AddFinalMarkItem>() {
    /**
     * Key names in an order that is also the index selectName returns and the parameter position
     * in the constructor call.
     */
    private val options: JsonReader.Options
    private val booleanAdapter: JsonAdapter<Boolean>
    private val nullableStringAdapter: JsonAdapter<String?>
    private val stringAdapter: JsonAdapter<String>
    private val nullableIntAdapter: JsonAdapter<Int?>
    private val intAdapter: JsonAdapter<Int>

    /**
     * Lazily cached constructor that takes the defaults mask. Volatile makes a stored value
     * visible to other threads, and concurrent first calls may each look it up and store an
     * equivalent constructor.
     */
    @Volatile
    private var constructorRef: Constructor<AddFinalMarkItem>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(AddFinalMarkItem)"
    }

    /**
     * Reads one JSON object. Unknown keys are skipped, and a JSON null for a non-nullable property
     * throws unexpectedNull. A required property that never appears throws missingProperty once
     * the object is closed.
     */
    override fun fromJson(reader: JsonReader): AddFinalMarkItem {
        reader.beginObject()
        // Each parameter that has a default value clears its bit once it is read
        var mask0 = -1
        // Locals start as null so that a key not seen can be told apart from a value read; for
        // required properties, null after the loop means missing.
        var academicDebt: Boolean? = null
        var isYearMark: Boolean? = null
        var attested: Boolean? = null
        var markType: String? = null
        var noMark: Boolean? = null
        var academicYearId: String? = null
        var gradeSystemType: String? = null
        var isGoodReason: Boolean? = null
        var attestationPeriodId: Int? = null
        var periodId: Int? = null
        var moduleId: Int? = null
        var subjectId: Int? = null
        var aeAttestationPeriodId: Int? = null
        var aePeriodId: Int? = null
        var aeModuleId: Int? = null
        var aeGroupId: Int? = null
        var studentProfileId: Int? = null
        var value: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // A JSON null here fails at once with both the Kotlin and the JSON name, before
                // the missing-property checks after the loop.
                0 -> academicDebt = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "academicDebt",
                        "academic_debt",
                        reader
                    )

                1 -> isYearMark = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "isYearMark",
                        "is_year_mark",
                        reader
                    )

                2 -> attested = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "attested",
                    "attested",
                    reader
                )

                // Nullable properties without defaults accept JSON null as a value and need no
                // mask bit; if absent they also stay null.
                3 -> markType = nullableStringAdapter.fromJson(reader)
                4 -> noMark = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "noMark",
                    "no_mark",
                    reader
                )

                5 -> academicYearId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "academicYearId",
                    "academic_year_id",
                    reader
                )

                6 -> gradeSystemType = nullableStringAdapter.fromJson(
                    reader
                )

                7 -> isGoodReason = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "isGoodReason",
                        "is_good_reason",
                        reader
                    )

                // Bit n stands for constructor parameter n: attestationPeriodId is parameter 8, so
                // 0xfffffeff clears bit 8. An explicit JSON null still clears the bit, so the
                // property stays null instead of taking its default.
                8 -> {
                    attestationPeriodId = nullableIntAdapter.fromJson(
                        reader
                    )
                    mask0 = mask0 and 0xfffffeff.toInt()
                }

                9 -> {
                    periodId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }

                10 -> {
                    moduleId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }

                11 -> {
                    subjectId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }

                12 -> {
                    aeAttestationPeriodId = nullableIntAdapter.fromJson(
                        reader
                    )
                    mask0 = mask0 and 0xffffefff.toInt()
                }

                13 -> {
                    aePeriodId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffdfff.toInt()
                }

                14 -> {
                    aeModuleId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffbfff.toInt()
                }

                15 -> {
                    aeGroupId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffff7fff.toInt()
                }

                // studentProfileId is parameter 16 and required, so it clears no bit; the bit
                // cleared below, 17, belongs to value.
                16 ->
                    studentProfileId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "studentProfileId",
                        "student_profile_id",
                        reader
                    )

                17 -> {
                    value = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffdffff.toInt()
                }
            }
        }
        // The missing-property checks below run only after the whole object, closing brace
        // included, has been consumed.
        reader.endObject()
        // Starting from -1 (0xffffffff), clearing bits 8 through 15 gives 0xffff00ff, and clearing
        // bit 17 gives 0xfffd00ff, so equality means all nine defaulted properties appeared. If
        // only periodId is absent, bit 9 stays set, the mask is 0xfffd02ff, and control falls
        // through to the reflective path.
        if (mask0 == 0xfffd00ff.toInt()) {
            // All defaulted parameters were present, so the primary constructor can be used
            return AddFinalMarkItem(
                academicDebt = academicDebt
                    ?: throw Util.missingProperty(
                        "academicDebt",
                        "academic_debt",
                        reader
                    ),
                isYearMark = isYearMark ?: throw Util.missingProperty("isYearMark", "is_year_mark", reader),
                attested = attested ?: throw Util.missingProperty("attested", "attested", reader),
                markType = markType,
                noMark = noMark ?: throw Util.missingProperty("noMark", "no_mark", reader),
                academicYearId = academicYearId
                    ?: throw Util.missingProperty(
                        "academicYearId",
                        "academic_year_id",
                        reader
                    ),
                gradeSystemType = gradeSystemType,
                isGoodReason = isGoodReason
                    ?: throw Util.missingProperty("isGoodReason", "is_good_reason", reader),
                attestationPeriodId = attestationPeriodId,
                periodId = periodId,
                moduleId = moduleId,
                subjectId = subjectId,
                aeAttestationPeriodId = aeAttestationPeriodId,
                aePeriodId = aePeriodId,
                aeModuleId = aeModuleId,
                aeGroupId = aeGroupId,
                studentProfileId = studentProfileId ?: throw Util.missingProperty(
                    "studentProfileId",
                    "student_profile_id",
                    reader
                ),
                value = value
            )
        }
        // The argument types must match the declared parameters exactly: primitive boolean and int
        // for non-null values, boxed Integer for nullable ints, then an int mask and the marker
        // type. Any mismatch makes getDeclaredConstructor throw NoSuchMethodException.
        val localConstructor: Constructor<AddFinalMarkItem> = this.constructorRef
            ?: AddFinalMarkItem::class.java.getDeclaredConstructor(
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                String::class.java,
                Boolean::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                Boolean::class.javaPrimitiveType,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Int::class.javaPrimitiveType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Bits still set in mask0 tell the constructor which parameters to replace with their
        // defaults, and the values passed in those slots are ignored. Required properties are
        // still checked here, and the trailing null fills the marker parameter.
        return localConstructor.newInstance(
            academicDebt ?: throw Util.missingProperty("academicDebt", "academic_debt", reader),
            isYearMark ?: throw Util.missingProperty("isYearMark", "is_year_mark", reader),
            attested ?: throw Util.missingProperty("attested", "attested", reader),
            markType,
            noMark ?: throw Util.missingProperty("noMark", "no_mark", reader),
            academicYearId ?: throw Util.missingProperty("academicYearId", "academic_year_id", reader),
            gradeSystemType,
            isGoodReason ?: throw Util.missingProperty("isGoodReason", "is_good_reason", reader),
            attestationPeriodId,
            periodId,
            moduleId,
            subjectId,
            aeAttestationPeriodId,
            aePeriodId,
            aeModuleId,
            aeGroupId,
            studentProfileId ?: throw Util.missingProperty("studentProfileId", "student_profile_id", reader),
            value,
            mask0,
            null
        )
    }

    /**
     * A null item throws instead of producing JSON null; wrapping the adapter with nullSafe()
     * handles null before this method runs.
     */
    override fun toJson(writer: JsonWriter, value_: AddFinalMarkItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written, nullable ones included, in the same key order as options;
        // whether a null value appears in the output depends on the writer's null setting.
        writer.beginObject()
        writer.name("academic_debt")
        booleanAdapter.toJson(writer, value_.academicDebt)
        writer.name("is_year_mark")
        booleanAdapter.toJson(writer, value_.isYearMark)
        writer.name("attested")
        booleanAdapter.toJson(writer, value_.attested)
        writer.name("mark_type")
        nullableStringAdapter.toJson(writer, value_.markType)
        writer.name("no_mark")
        booleanAdapter.toJson(writer, value_.noMark)
        writer.name("academic_year_id")
        stringAdapter.toJson(writer, value_.academicYearId)
        writer.name("grade_system_type")
        nullableStringAdapter.toJson(writer, value_.gradeSystemType)
        writer.name("is_good_reason")
        booleanAdapter.toJson(writer, value_.isGoodReason)
        writer.name("attestation_period_id")
        nullableIntAdapter.toJson(writer, value_.attestationPeriodId)
        writer.name("period_id")
        nullableIntAdapter.toJson(writer, value_.periodId)
        writer.name("module_id")
        nullableIntAdapter.toJson(writer, value_.moduleId)
        writer.name("subject_id")
        nullableIntAdapter.toJson(writer, value_.subjectId)
        writer.name("ae_attestation_period_id")
        nullableIntAdapter.toJson(
            writer,
            value_.aeAttestationPeriodId
        )
        writer.name("ae_period_id")
        nullableIntAdapter.toJson(writer, value_.aePeriodId)
        writer.name("ae_module_id")
        nullableIntAdapter.toJson(writer, value_.aeModuleId)
        writer.name("ae_group_id")
        nullableIntAdapter.toJson(writer, value_.aeGroupId)
        writer.name("student_profile_id")
        intAdapter.toJson(writer, value_.studentProfileId)
        writer.name("value")
        nullableStringAdapter.toJson(writer, value_.value)
        writer.endObject()
    }

    init {
        // Options.of prepares the key names once, so selectName can match incoming keys without
        // building a string for each.
        val options =
            JsonReader.Options.of(
                "academic_debt",
                "is_year_mark",
                "attested",
                "mark_type",
                "no_mark",
                "academic_year_id",
                "grade_system_type",
                "is_good_reason",
                "attestation_period_id",
                "period_id",
                "module_id",
                "subject_id",
                "ae_attestation_period_id",
                "ae_period_id",
                "ae_module_id",
                "ae_group_id",
                "student_profile_id",
                "value"
            )
        this.options = options
        // Each adapter serves every property of its kind; the last argument is a property name the
        // library uses in its error messages.
        booleanAdapter = moshi.adapter(Boolean::class.java, emptySet(), "academicDebt")
        nullableStringAdapter = moshi.adapter(String::class.java, emptySet(), "markType")
        stringAdapter = moshi.adapter(String::class.java, emptySet(), "academicYearId")
        // The boxed Integer type lets this adapter return null, while intAdapter uses the
        // primitive int type for the required studentProfileId.
        nullableIntAdapter = moshi.adapter(Int::class.javaObjectType, emptySet(), "attestationPeriodId")
        intAdapter = moshi.adapter(Int::class.java, emptySet(), "studentProfileId")
    }
}
