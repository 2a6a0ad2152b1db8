package xapi.statement

import app.auth.session.withEndTimestamp
import ru.talrilix.school.library.library.core.repository.model.DetailedMaterial
import ru.talrilix.school.library.model.UserProfile
import com.google.gson.annotations.SerializedName as b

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
    @b("actor")
    private var actor: Actor

    @b("verb")
    private var verb: Verb

    @b("context")
    private var context: ReportContext

    @b("object")
    private var activityObject: Object

    @b("timestamp")
    private var timestamp: String

    @Transient
    val currentTime = curTime

    init {
        // The account name is the user id as text, with homePage as the account's home page.
        actor = Actor(account = Actor.Account(homePage, userProfile.userId.toString()))
        // The opened flag picks the verb here, the object id below and whether the context end
        // time starts null, so the three always agree.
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

        // When not opened, both start and end of the context timestamp are startTime; setTimestamp
        // later replaces the end through withEndTimestamp.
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

        // The material type is used both as the display name and inside material_info; meta
        // carries ids and the name as strings.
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
        // Starts as curTime and is replaced by every setTimestamp call; currentTime keeps the
        // first value.
        timestamp = curTime
    }

    override fun setTimestamp(newTimestamp: String) {
        // Context end time and the top-level timestamp are changed together so both carry the same
        // value after each call.
        context = context.withEndTimestamp(newTimestamp)
        timestamp = newTimestamp
    }

    /**
     * Left empty because the verb here comes only from opened, never from a status.
     */
    override fun setStatus(status: Statement2.Status) {
        // The status is ignored by this statement.
    }

    data class Actor(
        @b("objectType")
        val objectType: String = "Agent",
        @b("account")
        val account: Account
    ) {
        data class Account(
            @b("homePage")
            val homePage: String,
            @b("name")
            val name: String
        )
    }

    data class Verb(
        @b("id")
        val id: String,
        @b("display")
        val display: Display
    ) {
        data class Display(
            @b("ru-RU")
            val ruRU: String
        )
    }

    data class Object(
        @b("id")
        val id: String,
        @b("objectType")
        val objectType: String = "Activity",
        @b("definition")
        val definition: Definition
    ) {
        data class Definition(
            @b("name")
            val name: Name,
            @b("extensions")
            val extensions: Extensions
        ) {
            data class Name(
                @b("en-US")
                val enUS: String
            )

            data class Extensions(
                @b("https://uchebnik-stable.talrilix.ru/xapi/extensions/material_info")
                val materialInfo: MaterialInfo,
                @b("https://uchebnik-stable.talrilix.ru/xapi/extensions/meta")
                val meta: Meta
            ) {
                data class MaterialInfo(
                    @b("material_type")
                    val materialType: String,
                    @b("material_id")
                    val materialId: Long
                )

                data class Meta(
                    @b("profile_id")
                    val profileId: String,
                    @b("user_id")
                    val userId: String,
                    @b("material_name")
                    val name: String
                )
            }
        }
    }
}
