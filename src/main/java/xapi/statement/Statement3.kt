/*
 * Builds an xAPI-style statement recording that a user opened a material for viewing or finished
 * viewing it, for JSON serialization with Gson. Fields marked @Transient stay out of the JSON, and
 * the rest are written under their @SerializedName keys. The init block fills the actor, verb,
 * context, object and timestamp from the profile, the material and the constructor strings. The
 * `opened` flag picks the verb, the object id and the context timestamp pair. Later calls to
 * setTimestamp move the top-level timestamp and the context's end timestamp together.
 */
package xapi.statement

import app.auth.session.withEndTimestamp
import ru.talrilix.school.library.library.core.repository.model.DetailedMaterial
import ru.talrilix.school.library.model.UserProfile
import com.google.gson.annotations.SerializedName

/**
 * Constructor parameters without `val` are read only while the init block runs and are not kept as
 * properties.
 */
class Statement3(
    @Transient
    val material: DetailedMaterial,

    @Transient
    val reportUuid: String,

    @Transient
    val userProfile: UserProfile,

    startTime: String,
    curTime: String,

    homePage: String,
    pairUuid: String,

    @Transient
    val opened: Boolean,

    status: Statement2.Status
) : Statement2, TimestampSetter {
    /**
     * Each serialized field is a private var assigned once in init; only context and timestamp are
     * reassigned later, by setTimestamp.
     */
    @SerializedName("actor")
    private var actor: Actor

    @SerializedName("verb")
    private var verb: Verb

    @SerializedName("context")
    private var context: ReportContext

    @SerializedName("object")
    private var activityObject: Object

    @SerializedName("timestamp")
    private var timestamp: String

    /**
     * Holds the constructor's curTime, is excluded from JSON, and keeps that value even after
     * setTimestamp changes `timestamp`.
     */
    @Transient
    val currentTime = curTime

    init {
        // The account name is the user id rendered as a string, under the given home page.
        actor = Actor(account = Actor.Account(homePage, userProfile.userId.toString()))
        // opened = true selects the opened-for-view verb, and false selects the end-of-viewing
        // verb, each with its own display text.
        verb = if (opened)
            Verb(
                "https://lms.example/xapi/verb/openedforview",
                Verb.Display(
                    "Открыт на просмотр"
                )
            )
        else
            Verb(
                "https://lms.example/xapi/verb/endofviewing",
                Verb.Display(
                    "Окончен просмотр"
                )
            )

        // The Timestamp pair depends on `opened`: when true it is (startTime, null), and when
        // false both slots are startTime. For example, opened = false with startTime "T0" gives
        // ("T0", "T0").
        context = ReportContext(
            pairUuid,
            homePage,
            ReportContext.Extensions(
                userInfo = ReportContext.Extensions.UserInfo(
                    userProfile.profileId,
                    userProfile.type.typeName,
                    userProfile.type.userFriendlyName,
                    userProfile.schoolId
                ),
                timestamp =
                if (opened) ReportContext.Extensions.Timestamp(
                    startTime,
                    null
                )
                else ReportContext.Extensions.Timestamp(
                    startTime,
                    startTime
                )
            )
        )

        // The object id follows the same `opened` choice as the verb, and the material type string
        // fills both the name and material_type.
        activityObject = Object(
            id = if (opened) "https://lms.example/xapi/objects/openedforview"
            else "https://lms.example/xapi/objects/endofviewing",
            definition = Object.Definition(
                name = Object.Definition.Name(
                    material.type.toString()
                ),
                extensions = Object.Definition.Extensions(
                    materialInfo = Object.Definition.Extensions.MaterialInfo(
                        material.type.toString(),
                        material.id
                    ),
                    meta = Object.Definition.Extensions.Meta(
                        userProfile.profileId.toString(),
                        userProfile.userId.toString(),
                        material.name.toString()
                    )
                )
            )
        )
        timestamp = curTime
    }

    override fun setTimestamp(newTimestamp: String) {
        // withEndTimestamp yields a context that must be assigned back here; otherwise the JSON
        // would keep the old context.
        context = context.withEndTimestamp(newTimestamp)
        timestamp = newTimestamp
    }

    override fun setStatus(status: Statement2.Status) {
        // The status is ignored by this statement.
    }

    /**
     * objectType defaults to "Agent", so callers pass only the account.
     */
    data class Actor(
        @SerializedName("objectType")
        val objectType: String = "Agent",
        @SerializedName("account")
        val account: Account
    ) {
        data class Account(
            @SerializedName("homePage")
            val homePage: String,
            @SerializedName("name")
            val name: String
        )
    }

    data class Verb(
        @SerializedName("id")
        val id: String,
        @SerializedName("display")
        val display: Display
    ) {
        /**
         * Display text is keyed by the "ru-RU" locale in JSON.
         */
        data class Display(
            @SerializedName("ru-RU")
            val ruRU: String
        )
    }

    /**
     * objectType defaults to "Activity".
     */
    data class Object(
        @SerializedName("id")
        val id: String,
        @SerializedName("objectType")
        val objectType: String = "Activity",
        @SerializedName("definition")
        val definition: Definition
    ) {
        data class Definition(
            @SerializedName("name")
            val name: Name,
            @SerializedName("extensions")
            val extensions: Extensions
        ) {
            /**
             * The "en-US" key carries the material type string, not the material name.
             */
            data class Name(
                @SerializedName("en-US")
                val enUS: String
            )

            /**
             * The extension keys are full URIs used directly as JSON property names.
             */
            data class Extensions(
                @SerializedName("https://uchebnik-stable.talrilix.ru/xapi/extensions/material_info")
                val materialInfo: MaterialInfo,
                @SerializedName("https://uchebnik-stable.talrilix.ru/xapi/extensions/meta")
                val meta: Meta
            ) {
                /**
                 * material_id stays numeric (Long) in JSON, while the Meta ids below are strings.
                 */
                data class MaterialInfo(
                    @SerializedName("material_type")
                    val materialType: String,
                    @SerializedName("material_id")
                    val materialId: Long
                )

                /**
                 * All three values are strings produced by toString() in the init block.
                 */
                data class Meta(
                    @SerializedName("profile_id")
                    val profileId: String,
                    @SerializedName("user_id")
                    val userId: String,
                    @SerializedName("material_name")
                    val name: String
                )
            }
        }
    }
}
