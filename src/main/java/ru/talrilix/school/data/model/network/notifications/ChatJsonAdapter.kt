/*
 * Converts Chat to and from JSON with Moshi, handing each property to an adapter for its type that
 * is obtained once from the Moshi instance at construction. fromJson reads names in any order into
 * locals and tracks in a bit mask which of the three defaulted parameters were seen. It then
 * builds Chat through its ordinary constructor, or, when some of those were absent, through the
 * Kotlin defaults constructor found by reflection and cached. toJson writes all ten properties in
 * a fixed order under the same names used for reading.
 */
package ru.talrilix.school.data.model.network.notifications

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * ```
 * // Fields on Chat that are non-transient, non-static, and non-synthetic
 * public final val id: kotlin.Int
 * public final val createdAt: kotlin.String?
 * public final val name: kotlin.String?
 * public final val unreadCount: kotlin.Int?
 * public final val authorProfileId: kotlin.Int?
 * public final val chatAdminId: kotlin.Int
 * public final val lastMessage: ru.talrilix.school.data.model.network.notifications.Message?
 * public final val memberProfileIds: kotlin.collections.List<kotlin.Int>
 * public final val deletedFor: kotlin.collections.List<kotlin.Int>?
 * public final val cameOut: kotlin.Boolean?
 * ```
 */
public class ChatJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Chat>() {
    /**
     * selectName returns the position of a name in this list, so the order here must match the
     * numbered branches in fromJson; a name not in the list yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "created_at", "name",
            "unread_count", "author_profile_id", "chat_admin_id", "last_message", "profile_ids",
            "deleted_for", "came_out")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
            emptySet(), "id")

    /**
     * Shared by createdAt and name; a JSON null comes back as null.
     */
    private val nullableStringAdapter: JsonAdapter<String> =
            moshi.adapter<String>(String::class.java, emptySet(), "createdAt")

    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "unreadCount")

    private val nullableMessageAdapter: JsonAdapter<Message?> =
            moshi.adapter<Message?>(Message::class.java, emptySet(), "lastMessage")

    private val listOfIntAdapter: JsonAdapter<List<Int>> =
            moshi.adapter<List<Int>>(Types.newParameterizedType(List::class.java,
            Int::class.javaObjectType), emptySet(), "memberProfileIds")

    /**
     * Same element type as listOfIntAdapter; the two differ only in whether fromJson accepts a
     * null result.
     */
    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
            moshi.adapter<List<Int>?>(Types.newParameterizedType(List::class.java,
            Int::class.javaObjectType), emptySet(), "deletedFor")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(), "cameOut")

    @Volatile
    private var constructorRef: Constructor<Chat>? = null

    public override fun toString(): String = buildString(29) {
            append("GeneratedJsonAdapter(").append("Chat").append(')') }


    public override fun fromJson(reader: JsonReader): Chat {
        var id: Int? = null
        var createdAt: String? = null
        var name: String? = null
        var unreadCount: Int? = null
        var authorProfileId: Int? = null
        var chatAdminId: Int = 0
        var lastMessage: Message? = null
        var memberProfileIds: List<Int>? = null
        var deletedFor: List<Int>? = null
        var cameOut: Boolean? = null
        // Every bit starts set, meaning use the default; bits 3, 4 and 5 match the parameter
        // positions of unreadCount, authorProfileId and chatAdminId and are cleared when that name
        // appears in the input.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }

                // A JSON null for id fails here as an unexpected null, while a missing id fails
                // later as a missing property.
                0 -> {
                    id = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                            reader)
                }

                1 -> {
                    createdAt = this.nullableStringAdapter.fromJson(reader)
                }

                2 -> {
                    name = this.nullableStringAdapter.fromJson(reader)
                }

                3 -> {
                    unreadCount = this.nullableIntAdapter.fromJson(reader)
                    // Clearing bit 3 even when the value read is null keeps an explicit null
                    // instead of the default 0.
                    mask0 = mask0 and 0xfffffff7.toInt()
                }

                4 -> {
                    authorProfileId = this.nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }

                5 -> {
                    chatAdminId = this.intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("chatAdminId", "chat_admin_id", reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }

                6 -> {
                    lastMessage = this.nullableMessageAdapter.fromJson(reader)
                }

                // If profile_ids appears more than once, each later value overwrites the earlier
                // one, as for every property here.
                7 -> {
                    memberProfileIds =
                            this.listOfIntAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("memberProfileIds", "profile_ids", reader)
                }

                8 -> {
                    deletedFor = this.nullableListOfIntAdapter.fromJson(reader)
                }

                9 -> {
                    cameOut = this.nullableBooleanAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // 0xffffffc7 is -1 with bits 3, 4 and 5 cleared, reached only when all three defaulted
        // names were present. Example: input lacking author_profile_id leaves bit 4 set and the
        // mask at 0xffffffd7, so the else branch runs and Chat gets its default 0 there.
        if (mask0 == 0xffffffc7.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return Chat(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                createdAt = createdAt,
                name = name,
                unreadCount = unreadCount,
                authorProfileId = authorProfileId,
                chatAdminId = chatAdminId,
                lastMessage = lastMessage,
                memberProfileIds = memberProfileIds ?: throw Util.missingProperty(
                        "memberProfileIds", "profile_ids", reader),
                deletedFor = deletedFor,
                cameOut = cameOut
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<Chat> = this.constructorRef ?:
                    Chat::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                    String::class.java, String::class.java, Int::class.javaObjectType,
                    Int::class.javaObjectType, Int::class.javaPrimitiveType, Message::class.java,
                    List::class.java, List::class.java, Boolean::class.javaObjectType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    // Concurrent first calls may each perform the lookup; each stores an
                    // equivalent constructor.
                    this.constructorRef = it
                    }
            // The defaults constructor takes the ten values, then mask0, then a marker argument
            // passed as null; for a defaulted parameter whose bit is set, the supplied local value
            // is ignored.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                createdAt, /* createdAt */
                name, /* name */
                unreadCount, /* unreadCount */
                authorProfileId, /* authorProfileId */
                chatAdminId, /* chatAdminId */
                lastMessage, /* lastMessage */
                memberProfileIds ?: throw Util.missingProperty("memberProfileIds","profile_ids", reader),
                deletedFor, /* deletedFor */
                cameOut, /* cameOut */
                mask0, /* mask0 */
                null /*DefaultConstructorMarker*/
            )
        }
    }

    /**
     * A null Chat is rejected; wrapping this adapter with nullSafe() makes it write JSON null
     * instead.
     */
    public override fun toJson(writer: JsonWriter, value_: Chat?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Names are written in the same order as the Options list, though fromJson does not depend
        // on that order.
        writer.beginObject()
        writer.name("id")
        this.intAdapter.toJson(writer, value_.id)
        writer.name("created_at")
        this.nullableStringAdapter.toJson(writer, value_.createdAt)
        writer.name("name")
        this.nullableStringAdapter.toJson(writer, value_.name)
        writer.name("unread_count")
        this.nullableIntAdapter.toJson(writer, value_.unreadCount)
        writer.name("author_profile_id")
        this.nullableIntAdapter.toJson(writer, value_.authorProfileId)
        writer.name("chat_admin_id")
        this.intAdapter.toJson(writer, value_.chatAdminId)
        writer.name("last_message")
        this.nullableMessageAdapter.toJson(writer, value_.lastMessage)
        writer.name("profile_ids")
        this.listOfIntAdapter.toJson(writer, value_.memberProfileIds)
        writer.name("deleted_for")
        this.nullableListOfIntAdapter.toJson(writer, value_.deletedFor)
        writer.name("came_out")
        this.nullableBooleanAdapter.toJson(writer, value_.cameOut)
        writer.endObject()
    }
}
