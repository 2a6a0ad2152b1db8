/*
 * Builds an xAPI statement, serialized with Gson, that records a lesson start or finish for one
 * user. The constructor fills the actor, verb, context and object once, from the user profile, the
 * lesson conduction and the template material info. Gson takes the JSON keys from the
 * SerializedName annotations, and because reportUuid is Transient it is left out of the output.
 * After construction, setTimestamp can move the time, and setStatus changes nothing.
 */
package app.school.lesson.core.analytics.xapi.statement

import app.auth.session.withEndTimestamp
import com.google.gson.annotations.SerializedName
import xapi.statement.ReportContext
import xapi.statement.Statement2
import xapi.statement.TimestampSetter
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction
import ru.talrilix.school.library.model.UserProfile
import ru.talrilix.school.library.mvp.models.ShortLessonTemplateMaterialInfoDTO

/**
 * pairUuid becomes the context registration, and homePage is used twice: as the actor account home
 * page and as the context platform.
 */
class Statement(
  @JvmField @Transient val reportUuid: String,
  userProfile: UserProfile,
  conduction: LessonConduction,
  templateMaterialInfo: ShortLessonTemplateMaterialInfoDTO,
  timestamp: String,
  homePage: String,
  pairUuid: String,
  isBegin: Boolean,
  status: Statement2.Status,
) : Statement2, TimestampSetter {
  @SerializedName("actor") private var actor: Actor

  @SerializedName("verb") private var verb: Verb

  /**
   * context and activity are lateinit because they are only assigned inside the run blocks of
   * init.
   */
  @SerializedName("context") private lateinit var context: ReportContext

  @SerializedName("object") private lateinit var activity: Object

  @SerializedName("timestamp") private var timestamp: String

  init {
    // The actor is identified by userId turned into a string, not by profileId, which goes into
    // the context extensions instead.
    actor = Actor(
      account = Actor.Account(
        homePage = homePage,
        name = userProfile.userId.toString(),
      )
    )
    // isBegin is the only thing that picks the verb: true gives the lessonstarted id and false
    // gives the lessonfinished id.
    verb = if (isBegin) {
      Verb(
        id = "https://lms.example/xapi/verb/lessonstarted",
        Verb.Display(
          ruRU = "урок запущен"
        )
      )
    } else {
      Verb(
        id = "https://lms.example/xapi/verb/lessonfinished",
        Verb.Display(
          ruRU = "урок завершён"
        )
      )
    }
    run {
      val profileId = userProfile.profileId
      val userType = userProfile.type.typeName
      val userFriendlyName = userProfile.type.userFriendlyName
      val schoolId = userProfile.schoolId
      val userInfo = ReportContext.Extensions.UserInfo(
        profileId = profileId,
        profileTypeEn = userType,
        profileTypeRu = userFriendlyName,
        schoolId = schoolId,
      )
      // A begin statement has a start time and a null end time. A finish statement uses the same
      // value for both, so finishing at T gives startTime = endTime = T.
      val timestamps = if (isBegin) {
        ReportContext.Extensions.Timestamp(
          startTime = timestamp,
          endTime = null
        )
      } else {
        ReportContext.Extensions.Timestamp(
          startTime = timestamp,
          endTime = timestamp
        )
      }
      val extensions = ReportContext.Extensions(
        userInfo = userInfo,
        timestamp = timestamps
      )
      context = ReportContext(
        registration = pairUuid,
        platform = homePage,
        extensions = extensions
      )
    }
    run {
      val materialId = conduction.lessonTemplateId
      val material = Object.Definition.Extensions.MaterialInfo(materialId = materialId)
      val meta = Object.Definition.Extensions.Meta(
        profileId = templateMaterialInfo.profileId,
        userId = templateMaterialInfo.userId,
        name = conduction.getLessonName(),
      )
      // A preview conduction is reported as Mono with null subject and lesson ids. Any other
      // conduction is reported as Lesson with its subject id and calendar lesson id.
      val environment = when {
        conduction.isPreview -> {
          Object.Definition.Extensions.Environment(
            subjectId = null,
            startType = ConductionType.Mono.name,
            lessonId = null
          )
        }
        else -> {
          Object.Definition.Extensions.Environment(
            subjectId = conduction.getSubjectId(),
            startType = ConductionType.Lesson.name,
            lessonId = conduction.getCalendarLessonId()
          )
        }
      }
      val extensions = Object.Definition.Extensions(
        materialInfo = material,
        meta = meta,
        environment = environment
      )
      val definition = Object.Definition(
        extensions = extensions
      )
      activity = Object(
        definition = definition
      )
    }
    // The top-level timestamp starts equal to the constructor timestamp, which is the same value
    // placed in the context extensions.
    this.timestamp = timestamp
  }

  /**
   * The context and the top-level timestamp are both replaced here, so they keep the same value
   * after a later update. The context update goes through withEndTimestamp.
   */
  override fun setTimestamp(newTimestamp: String) {
    context = context.withEndTimestamp(newTimestamp)
    timestamp = newTimestamp
  }

  override fun setStatus(newStatus: Statement2.Status) {
    // Do nothing, xAPI statements currently has no status fields
  }

  data class Actor(
    @SerializedName("objectType") val objectType: String = "Agent",
    @SerializedName("account") val account: Account
  ) {
    data class Account(
      @SerializedName("homePage") val homePage: String,
      @SerializedName("name") val name: String
    )
  }

  data class Verb(
    @SerializedName("id") val id: String,
    @SerializedName("display") val display: Display
  ) {
    data class Display(
      @SerializedName("ru-RU") val ruRU: String,
    )
  }

  /**
   * Only definition must be supplied; id and objectType default to the fixed lesson template
   * activity values.
   */
  data class Object(
    @SerializedName("id") val id: String = "https://lms.example/xapi/objects/lesson_template",
    @SerializedName("objectType") val objectType: String = "Activity",
    @SerializedName("definition") val definition: Definition,
  ) {
    data class Definition(
      @SerializedName("name") val name: Name = Name(),
      @SerializedName("extensions") val extensions: Extensions
    ) {
      data class Name(
        @SerializedName("en-US") val enUS: String = "lesson_template"
      )
      data class Extensions(
        @SerializedName("https://uchebnik-stable.talrilix.ru/xapi/extensions/material_info") val materialInfo: MaterialInfo,
        @SerializedName("https://uchebnik-stable.talrilix.ru/xapi/extensions/meta") val meta: Meta,
        @SerializedName("https://uchebnik-stable.talrilix.ru/xapi/extensions/environment") val environment: Environment,
      ) {
        data class MaterialInfo(
          @SerializedName("material_type") val materialType: String = "lesson_template",
          @SerializedName("material_id") val materialId: Int
        )
        /**
         * path defaults to null, and the constructor never sets it, so material_education_area_id
         * is always null in the statements built here.
         */
        data class Meta(
          @SerializedName("profile_id") val profileId: Int?,
          @SerializedName("user_id") val userId: Int?,
          @SerializedName("material_name") val name: String?,
          @SerializedName("material_education_area_id") val path: Int? = null
        )
        data class Environment(
          @SerializedName("subject_id") val subjectId: Int?,
          @SerializedName("start_type") val startType: String?,
          @SerializedName("lesson_id") val lessonId: Int?
        )
      }
    }
  }

  /**
   * Only the constant names are used, as the startType string, so renaming a constant changes the
   * serialized value.
   */
  enum class ConductionType {
    Mono,
    Lesson
  }
}
