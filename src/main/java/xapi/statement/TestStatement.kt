/*
 * Builds an xAPI-style statement recording that a test was started or finished, using nested data
 * classes that Gson turns into actor, verb, context, object and timestamp members. Every value is
 * computed once in property initializers from the constructor arguments, so each instance is a
 * fixed snapshot. The isStarted flag chooses both the verb and the layout of the context timing.
 * Constructor properties marked @Transient are excluded from the JSON, so their data reaches the
 * output only through the nested objects built from them.
 */
package xapi.statement

import com.google.gson.annotations.SerializedName
import ru.talrilix.school.library.model.UserProfile

/**
 * curTime feeds both the top-level timestamp and the context timing, while startTime is read only
 * when isStarted is false.
 */
class TestStatement(
    @Transient val startType: StartType,
    @Transient val subjectId: Int?,
    @Transient val lessonId: Int?,
    reportUuid: String,
    userProfile: UserProfile,
    startTime: String,
    @Transient val curTime: String,
    homePage: String,
    pairUuid: String,
    isStarted: Boolean,
    @Transient val materialId: Long,
    @Transient val userId: Long,
    @Transient val profileId: Long,
    @Transient val specName: String,
    @Transient val testVariantId: Int,
    @Transient val testType: TestType
) : Statement2 {

    /**
     * The account name is taken from userProfile.userId as a string, while the separate userId
     * argument goes into the object's meta.
     */
    @SerializedName("actor")
    private var actor: Actor = Actor(account = Actor.Account(homePage = homePage, name = userProfile.userId.toString()))

    /**
     * True selects the started verb and false the finished one; no third state exists.
     */
    @SerializedName("verb")
    private var verb: Verb = if (isStarted) {
        Verb(
            id = "https://learning-portal.example/xapi/verb/teststarted",
            display = Verb.Display(ruRU = "Тест запущен")
        )
    } else {
        Verb(
            id = "https://learning-portal.example/xapi/verb/testfinished",
            display = Verb.Display(ruRU = "Тест завершён")
        )
    }

    /**
     * A start event's timing holds curTime with null as the second value, and a finish event's
     * holds startTime then curTime, so start "10:00" and current "10:25" give Timestamp("10:00",
     * "10:25"). testType is written as its lowercased enum name, so CONTROLTEST becomes
     * "controltest".
     */
    @SerializedName("context")
    private var context: TestContext = TestContext(
        pairUuid,
        homePage,
        TestContext.TestExtensions(
            userInfo = TestContext.TestExtensions.UserInfo(userProfile.profileId, userProfile.type.typeName, userProfile.type.userFriendlyName, userProfile.schoolId),
            testType = testType.name.lowercase(),
            timestamp = if (isStarted)
                TestContext.TestExtensions.Timestamp(curTime, null)
            else
                TestContext.TestExtensions.Timestamp(startTime, curTime)
        )
    )

    /**
     * profileId and userId are converted to strings, while materialId stays numeric. A null
     * subjectId or lessonId is passed through unchanged, and whether it then appears in the JSON
     * depends on how Gson is configured.
     */
    @SerializedName("object")
    private var statementObject: Object = Object(
        definition = Object.Definition(
            extensions = Object.Definition.Extensions(
                materialInfo = Object.Definition.Extensions.MaterialInfo(materialId = materialId),
                testVariant = Object.Definition.Extensions.TestVariant(testVariantId = testVariantId),
                meta = Object.Definition.Extensions.Meta(
                    profileId = profileId.toString(),
                    userId = userId.toString(),
                    name = specName
                ),
                environment = Object.Definition.Extensions.Environment(
                    subjectId = subjectId,
                    startType = startType.name,
                    lessonId = lessonId
                )
            )
        )
    )

    /**
     * Equals curTime, and setStatus does nothing, so no later call changes this or any other
     * serialized field.
     */
    @SerializedName("timestamp")
    private var timestamp: String = curTime

    // The status is not tracked for this statement.
    override fun setStatus(status: Statement2.Status) {}

    /**
     * objectType defaults to "Agent", and all fields are private, so they are read only through
     * serialization.
     */
    data class Actor(
        @SerializedName("objectType")
        private val objectType: String = "Agent",
        @SerializedName("account")
        private val account: Account
    ) {
        data class Account(
            @SerializedName("homePage")
            private val homePage: String,
            @SerializedName("name")
            private val name: String
        )
    }

    /**
     * Display maps the "ru-RU" language key to a single label.
     */
    data class Verb(
        @SerializedName("id")
        private val id: String,
        @SerializedName("display")
        private val display: Display
    ) {
        data class Display(
            @SerializedName("ru-RU")
            private val ruRU: String
        )
    }

    /**
     * id and objectType have defaults, so only definition is supplied when the object is
     * constructed.
     */
    data class Object(
        @SerializedName("id")
        private val id: String = "https://learning-portal.example/xapi/objects/test_specification",
        @SerializedName("objectType")
        private val objectType: String = "Activity",
        @SerializedName("definition")
        private val definition: Definition
    ) {
        data class Definition(
            @SerializedName("name")
            private val name: Name = Name(),
            @SerializedName("extensions")
            private val extensions: Extensions
        ) {
            data class Name(
                @SerializedName("en-US")
                private val enUS: String = "test_specification"
            )

            /**
             * Each field is stored under the extension key in its SerializedName, so renaming a
             * Kotlin property leaves the JSON unchanged.
             */
            data class Extensions(
                @SerializedName("https://uchebnik-stable.talrilix.ru/xapi/extensions/material_info")
                private val materialInfo: MaterialInfo,
                @SerializedName("https://uchebnik-stable.talrilix.ru/xapi/extensions/test_variant")
                private val testVariant: TestVariant,
                @SerializedName("https://uchebnik-stable.talrilix.ru/xapi/extensions/meta")
                private val meta: Meta,
                @SerializedName("https://uchebnik-stable.talrilix.ru/xapi/extensions/environment")
                private val environment: Environment
            ) {
                /**
                 * materialType defaults to the same test specification label that Definition.Name
                 * uses.
                 */
                data class MaterialInfo(
                    @SerializedName("material_type")
                    private val materialType: String = "test_specification",
                    @SerializedName("material_id")
                    private val materialId: Long
                )

                data class TestVariant(
                    @SerializedName("test_variant_id")
                    private val testVariantId: Int
                )

                data class Meta(
                    @SerializedName("profile_id")
                    private val profileId: String,
                    @SerializedName("user_id")
                    private val userId: String,
                    @SerializedName("material_name")
                    private val name: String
                )

                /**
                 * startType holds the enum name exactly as declared, so Homework stays "Homework",
                 * unlike testType, which is lowercased.
                 */
                data class Environment(
                    @SerializedName("subject_id")
                    private val subjectId: Int?,
                    @SerializedName("start_type")
                    private val startType: String,
                    @SerializedName("lesson_id")
                    private val lessonId: Int?
                )
            }
        }
    }

    /**
     * The constant names become serialized text, so renaming one changes the output.
     */
    enum class StartType {
        Lesson, Homework, Training, Selftest
    }

    /**
     * Lowercased before serialization, so the output shows these names in lower case.
     */
    enum class TestType {
        CONTROLTEST, HOMEWORK, SELFTEST
    }
}
