/*
 * Converts FormModel to and from a JSON object with ten keys, mapping keys such as user_id and
 * report_type onto the model's properties. fromJson reads the keys in any order and hands each
 * value to one of four cached sub-adapters. It also records in a bit mask which keys appeared.
 * When every key was present the model is built with its normal constructor; otherwise a
 * reflective constructor that takes the mask fills the absent properties with their defaults, and
 * that constructor is looked up once and cached. toJson writes all ten keys back in a fixed order.
 */
package ru.talrilix.school.data.model.ui.tech_support

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import ru.talrilix.school.data.model.network.captcha.Captcha

class FormModelJsonAdapter(moshi: Moshi) : JsonAdapter<FormModel>() {

    /**
     * Order matters: selectName returns the index of the matching name in this list, and the when
     * in fromJson maps indices 0 to 9 to fields in this same order, so inserting a key in the
     * middle shifts every later branch.
     */
    private val options: JsonReader.Options =
         JsonReader.Options.of("user_id", "phone", "report_type", "title", "email",
        "description", "captcha", "attachmentIds", "epos_roles", "tiket_epos")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
         emptySet(), "userId")

    /**
     * One String adapter is shared by all seven string keys; it can yield null for a JSON null,
     * which fromJson turns into an error for each of those keys.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
         emptySet(), "phone")

    private val nullableCaptchaAdapter: JsonAdapter<Captcha?> =
        moshi.adapter(Captcha::class.java, emptySet(), "captcha")

    /**
     * Built through Types.newParameterizedType so Moshi resolves the element type as boxed Int
     * rather than reading a raw List.
     */
    private val listOfIntAdapter: JsonAdapter<List<Int>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
         emptySet(), "attachmentIds")

    /**
     * Filled lazily on the first read that lacks a key; Volatile makes a constructor found on one
     * thread visible to others, and two racing threads at worst both look it up and store the same
     * constructor.
     */
    @Volatile
    private var constructorRef: Constructor<FormModel>? = null

    override fun fromJson(reader: JsonReader): FormModel? {
        var userId: Int? = null
        var phone: String? = null
        var reportType: String? = null
        var title: String? = null
        var email: String? = null
        var description: String? = null
        var captcha: Captcha? = null
        var attachmentIds: List<Int>? = null
        var eposRoles: String? = null
        var tiketEpos: String? = null
        // Starts with all bits set, and each recognised key clears its own bit (user_id bit 0,
        // phone bit 1, up to tiket_epos bit 9), so a bit still set later means that parameter was
        // absent; for example, 4294967294L.toInt() is -2, which is every bit but bit 0.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // user_id and captcha accept JSON null and still clear their bit, so an
                    // explicit null is passed on as null rather than replaced by a default.
                    userId = nullableIntAdapter.fromJson(reader)
                    mask = mask and 4294967294L.toInt()
                }
                1 -> {
                    // A JSON null for a non-nullable key fails at once with a JsonDataException
                    // naming both the property and the JSON key.
                    phone = stringAdapter.fromJson(reader) ?: throw   Util.unexpectedNull("phone", "phone", reader)
                    mask = mask and 4294967293L.toInt()
                }
                2 -> {
                    reportType = stringAdapter.fromJson(reader) ?: throw   Util.unexpectedNull("reportType", "report_type", reader)
                    mask = mask and 4294967291L.toInt()
                }
                3 -> {
                    title = stringAdapter.fromJson(reader) ?: throw   Util.unexpectedNull("title", "title", reader)
                    mask = mask and 4294967287L.toInt()
                }
                4 -> {
                    email = stringAdapter.fromJson(reader) ?: throw   Util.unexpectedNull("email", "email", reader)
                    mask = mask and 4294967279L.toInt()
                }
                5 -> {
                    description = stringAdapter.fromJson(reader) ?: throw   Util.unexpectedNull("description", "description", reader)
                    mask = mask and 4294967263L.toInt()
                }
                6 -> {
                    captcha = nullableCaptchaAdapter.fromJson(reader)
                    mask = mask and 4294967231L.toInt()
                }
                7 -> {
                    attachmentIds = listOfIntAdapter.fromJson(reader)
                                ?: throw   Util.unexpectedNull("attachmentIds", "attachmentIds", reader)
                    mask = mask and 4294967167L.toInt()
                }
                8 -> {
                    eposRoles = stringAdapter.fromJson(reader) ?: throw   Util.unexpectedNull("eposRoles", "epos_roles", reader)
                    mask = mask and 4294967039L.toInt()
                }
                9 -> {
                    tiketEpos = stringAdapter.fromJson(reader) ?: throw   Util.unexpectedNull("tiketEpos", "tiket_epos", reader)
                    mask = mask and 4294966783L.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This value has bits 0 to 9 cleared and is reached only when all ten keys were read; the
        // non-null assertions below then hold because each non-nullable branch already rejected
        // null.
        if (mask == 4294966272L.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return FormModel(
                userId = userId,
                phone = phone!!,
                reportType = reportType!!,
                title = title!!,
                email = email!!,
                description = description!!,
                captcha = captcha,
                attachmentIds = attachmentIds!!,
                eposRoles = eposRoles!!,
                tiketEpos = tiketEpos!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor = constructorRef ?:   FormModel::class.java.getDeclaredConstructor(
                Int::class.javaObjectType,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Captcha::class.java,
                MutableList::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            // The mask after the ten values tells the constructor which parameters to replace with
            // defaults, and the trailing null fills the marker parameter that keeps its signature
            // distinct; for example, a payload lacking only captcha leaves bit 6 set, so captcha
            // gets its default.
            return localConstructor.newInstance(userId, phone, reportType, title, email,
                description, captcha, attachmentIds, eposRoles, tiketEpos, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: FormModel?) {
        // Null is rejected rather than written as JSON null; a caller that needs a null written
        // must wrap the adapter with nullSafe.
        if (value == null) {
            throw   NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("user_id")
        // Every key is written even when userId or captcha is null, so the output holds explicit
        // nulls unless the writer has serializeNulls turned off.
        nullableIntAdapter.toJson(writer, value.userId)
        writer.name("phone")
        stringAdapter.toJson(writer, value.phone)
        writer.name("report_type")
        stringAdapter.toJson(writer, value.reportType)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("email")
        stringAdapter.toJson(writer, value.email)
        writer.name("description")
        stringAdapter.toJson(writer, value.description)
        writer.name("captcha")
        nullableCaptchaAdapter.toJson(writer, value.captcha)
        writer.name("attachmentIds")
        listOfIntAdapter.toJson(writer, value.attachmentIds)
        writer.name("epos_roles")
        stringAdapter.toJson(writer, value.eposRoles)
        writer.name("tiket_epos")
        stringAdapter.toJson(writer, value.tiketEpos)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(FormModel)"
}
