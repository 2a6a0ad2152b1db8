/*
 * Builds a Gson-serializable xAPI statement for a user entering or leaving the library. isReady
 * picks the entry or exit verb and sets up the context timestamps. After construction, only
 * setTimestamp changes state, and it rewrites both the top-level timestamp and the context.
 */
package xapi.statement

import app.auth.session.withEndTimestamp
import com.google.gson.annotations.SerializedName
import ru.talrilix.school.library.model.UserProfile

class XapiStatement(
  @Transient val reportUuid: String,
  userProfile: UserProfile,
  isReady: Boolean,
  registration: String,
  homePage: String,
  timestamp: String,
  status: Statement2.Status
) : Statement2, TimestampSetter {

  /**
   * Kotlin runs initializers in declaration order, so this runs before the properties below exist;
   * setStatus reads none of them.
   */
  init {
    setStatus(if (isReady) Statement2.Status.READY else Statement2.Status.WAIT)
  }

  @SerializedName("actor") private var actor = Actor(
    account = Actor.Account(
      homePage,
      userProfile.userId.toString()
    )
  )

  @SerializedName("verb") private var verb =
    if (isReady) Verb(
      "https://lms.example/xapi/verb/enteredthelibrary",
      Verb.Display("вход в библиотеку")
    )
    else Verb(
      "https://lms.example/xapi/verb/exitthelibrary",
      Verb.Display("выход из библиотеки")
    )

  /**
   * When ready, only the start is set, as Timestamp(t, null); otherwise start and end are both t,
   * so an exit at t gets Timestamp(t, t).
   */
  @SerializedName("context") private var context = ReportContext(
    registration, homePage, ReportContext.Extensions(
      userInfo = ReportContext.Extensions.UserInfo(
        userProfile.profileId,
        userProfile.type.typeName,
        userProfile.type.userFriendlyName,
        userProfile.schoolId
      ), timestamp = if (isReady)
        ReportContext.Extensions.Timestamp(timestamp, null)
      else
        ReportContext.Extensions.Timestamp(timestamp, timestamp)
    )
  )

  @SerializedName("timestamp") private var timestamp = timestamp

  @SerializedName("object") private var statementObject =
    StatementObject("https://lms.example/xapi/object/library")

  /**
   * Replaces context with the copy from withEndTimestamp and sets the top-level timestamp, so both
   * carry newTimestamp.
   */
  override fun setTimestamp(newTimestamp: String) {
    context = context.withEndTimestamp(newTimestamp)
    timestamp = newTimestamp
  }

  override fun setStatus(status: Statement2.Status) {
    // Status is ignored for this statement
  }

  data class Actor(
    @SerializedName("objectType") val objectType: String? = "Agent",
    @SerializedName("account") val account: Account? = Account()
  ) {

    /**
     * In use, name holds userProfile.userId as text; the empty defaults apply only when no
     * arguments are given.
     */
    data class Account(
      @SerializedName("homePage") val homePage: String? = "",
      @SerializedName("name") val name: String? = ""
    )
  }

  data class Verb(
    @SerializedName("id") val id: String?,
    @SerializedName("display") val display: Display?
  ) {

    data class Display(
      @SerializedName("ru-RU") val ruRU: String? = ""
    )
  }

  data class StatementObject(
    @SerializedName("id") val id: String? = "",
    @SerializedName("objectType") val objectType: String? = "Activity",
    @SerializedName("definition") val definition: Definition? = Definition()
  ) {

    data class Definition(
      @SerializedName("name") val name: Name? = Name()
    ) {

      data class Name(
        @SerializedName("en-US") val enUS: String? = "library",
        @SerializedName("ru-RU") val ruRU: String? = "библиотека"
      )
    }
  }
}
