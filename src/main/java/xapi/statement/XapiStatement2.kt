/*
 * Builds a lesson-participation statement in xAPI style from a user profile, a lesson conduction
 * and template material info, and Gson writes it out under the keys given by the SerializedName
 * annotations. The init block assembles every part once: the actor, verb, context, activity object
 * and top-level timestamp. The timestamp passed in becomes both the top-level timestamp and the
 * context start time, and the context end time is either that same value or null. setTimestamp
 * later replaces the context and the top-level timestamp together, so the two stay in step. Nested
 * data classes fix the JSON shape and carry constant defaults for types, ids and display text.
 */
package xapi.statement

import app.auth.session.withEndTimestamp
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction
import ru.talrilix.school.library.model.UserProfile
import ru.talrilix.school.library.mvp.models.ShortLessonTemplateMaterialInfoDTO

class XapiStatement2(
    @Transient val reportUuid: String,
    userProfile: UserProfile,
    conduction: LessonConduction,
    templateMaterialInfo: ShortLessonTemplateMaterialInfoDTO,
    timestamp: String,
    homePage: String,
    pairUuid: String,
    shouldNotSetEndTimestamp: Boolean,
    status: Statement2.Status
) : Statement2, TimestampSetter {

    /**
     * These private vars are set in init rather than at declaration because each is built from
     * several constructor arguments.
     */
    @com.google.gson.annotations.SerializedName("actor")
    private var actor: Actor

    @com.google.gson.annotations.SerializedName("verb")
    private var verb: Verb

    @com.google.gson.annotations.SerializedName("context")
    private var context: ReportContext

    /**
     * Gson writes this field under the JSON key "object".
     */
    @com.google.gson.annotations.SerializedName("object")
    private var activityObject: Object

    @com.google.gson.annotations.SerializedName("timestamp")
    private var timestamp: String

    /**
     * Every non-null var above must be assigned here, because Kotlin requires it before the object
     * is fully built.
     */
    init {
        // The numeric userId is turned into text for the account name. The same homePage value is
        // also used as the context platform below.
        actor = Actor(account = Actor.Account(name = userProfile.userId.toString(), homePage = homePage))
        // Verb and Display take their id and localized text from constant defaults, so only the
        // nesting is supplied here.
        verb = Verb(display = Verb.Display())
        // pairUuid becomes the registration. Statements built with the same pairUuid therefore
        // share one registration value.
        context = ReportContext(
            extensions = ReportContext.Extensions(
                userInfo = ReportContext.Extensions.UserInfo(
                    profileId = userProfile.profileId,
                    profileTypeEn = userProfile.type.typeName,
                    profileTypeRu = userProfile.type.userFriendlyName,
                    schoolId = userProfile.schoolId,
                ),
                timestamp = if (shouldNotSetEndTimestamp) {
                    // With the flag set, the end time stays null until setTimestamp supplies one.
                    // For example, a timestamp of "T1" gives start "T1" and end null.
                    ReportContext.Extensions.Timestamp(
                        startTime = timestamp,
                        endTime = null,
                    )
                } else {
                    // Without the flag, the statement is closed at once: "T1" gives start "T1" and
                    // end "T1".
                    ReportContext.Extensions.Timestamp(
                        startTime = timestamp,
                        endTime = timestamp,
                    )
                }
            ),
            registration = pairUuid,
            platform = homePage,
        )
        activityObject = Object(
            definition = Object.Definition(
                extensions = Object.Definition.Extensions(
                    materialInfo = Object.Definition.Extensions.MaterialInfo(
                        materialId = conduction.lessonTemplateId,
                    ),
                    meta = Object.Definition.Extensions.Meta(
                        profileId = templateMaterialInfo.profileId,
                        userId = templateMaterialInfo.userId,
                        name = conduction.getLessonName(),
                    ),
                    environment = if (conduction.isPreview) {
                        // A preview run is reported with start type "Mono" and no subject or
                        // lesson ids.
                        Object.Definition.Extensions.Environment(
                            startType = StartType.Mono.name, subjectId = null, lessonId = null
                        )
                    } else {
                        // A normal run is reported with start type "Lesson" and the subject and
                        // calendar lesson ids taken from the conduction.
                        Object.Definition.Extensions.Environment(
                            startType = StartType.Lesson.name,
                            subjectId = conduction.getSubjectId(),
                            lessonId = conduction.getCalendarLessonId(),
                        )
                    },
                )
            )
        )
        // this. is needed here because the constructor parameter has the same name as the field.
        this.timestamp = timestamp
    }

    /**
     * Both fields change in one call. After setTimestamp("T2"), the top-level timestamp is "T2"
     * and the context is whatever withEndTimestamp("T2") returns for the old context.
     */
    override fun setTimestamp(newTimestamp: String) {
        context = context.withEndTimestamp(newTimestamp)
        timestamp = newTimestamp
    }

    /**
     * The status given here is ignored, and nothing in the statement changes.
     */
    override fun setStatus(status: Statement2.Status) {
        /* no-op */
    }

    data class Actor(
        @com.google.gson.annotations.SerializedName("objectType")
        val objectType: String = "Agent",

        @com.google.gson.annotations.SerializedName("account")
        val account: Account,
    ) {
        /**
         * Gson writes the fields in declaration order, so homePage comes before name in the JSON.
         */
        data class Account(
            @com.google.gson.annotations.SerializedName("homePage")
            val homePage: String,

            @com.google.gson.annotations.SerializedName("name")
            val name: String,
        )
    }

    data class Verb(
        @com.google.gson.annotations.SerializedName("id")
        val id: String = "https://lessons.example/xapi/verb/participatedinlesson",

        @com.google.gson.annotations.SerializedName("display")
        val display: Display,
    ) {
        /**
         * The JSON keys are locale tags, and each one maps to fixed display text.
         */
        data class Display(
            @com.google.gson.annotations.SerializedName("ru-RU")
            val ruRU: String = "участвовал в уроке",

            @com.google.gson.annotations.SerializedName("en-US")
            val enUS: String = "participated in lesson",
        )
    }

    data class Object(
        @com.google.gson.annotations.SerializedName("id")
        val id: String = "https://lessons.example/xapi/objects/lesson_template",

        @com.google.gson.annotations.SerializedName("objectType")
        val objectType: String = "Activity",

        @com.google.gson.annotations.SerializedName("definition")
        val definition: Definition,
    ) {
        /**
         * name defaults to a constant Name, so callers give only the extensions.
         */
        data class Definition(
            @com.google.gson.annotations.SerializedName("name")
            val name: Name = Name(),

            @com.google.gson.annotations.SerializedName("extensions")
            val extensions: Extensions,
        ) {
            data class Name(
                @com.google.gson.annotations.SerializedName("en-US")
                val enUS: String = "lesson_template",
            )

            /**
             * Each extension is keyed by a full identifier string, not a short name. Changing
             * these keys changes the JSON that consumers read.
             */
            data class Extensions(
                @com.google.gson.annotations.SerializedName("https://uchebnik-stable.talrilix.ru/xapi/extensions/material_info")
                val materialInfo: MaterialInfo,

                @com.google.gson.annotations.SerializedName("https://uchebnik-stable.talrilix.ru/xapi/extensions/meta")
                val meta: Meta,

                @com.google.gson.annotations.SerializedName("https://uchebnik-stable.talrilix.ru/xapi/extensions/environment")
                val environment: Environment,
            ) {
                /**
                 * materialType is always the default constant here. materialId comes from the
                 * conduction's lesson template id.
                 */
                data class MaterialInfo(
                    @com.google.gson.annotations.SerializedName("material_type")
                    val materialType: String = "lesson_template",

                    @com.google.gson.annotations.SerializedName("material_id")
                    val materialId: Int,
                )

                /**
                 * path is never set in init, so it always keeps its null default.
                 */
                data class Meta(
                    @com.google.gson.annotations.SerializedName("profile_id")
                    val profileId: Int?,

                    @com.google.gson.annotations.SerializedName("user_id")
                    val userId: Int?,

                    @com.google.gson.annotations.SerializedName("material_name")
                    val name: String?,

                    @com.google.gson.annotations.SerializedName("material_education_area_id")
                    val path: Int? = null,
                )

                data class Environment(
                    @com.google.gson.annotations.SerializedName("subject_id")
                    val subjectId: Int?,

                    @com.google.gson.annotations.SerializedName("start_type")
                    val startType: String?,

                    @com.google.gson.annotations.SerializedName("lesson_id")
                    val lessonId: Int?,
                )
            }
        }
    }

    /**
     * The enum names are written as strings through .name. Renaming a constant therefore changes
     * the serialized start_type value.
     */
    enum class StartType {
        Mono, Lesson,
    }
}
