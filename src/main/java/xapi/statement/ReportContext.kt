package xapi.statement

import android.os.Build
import com.google.gson.annotations.SerializedName as b

/**
 * The b annotations give each field its serialized key; the names must match what the receiving
 * side expects.
 */
data class ReportContext(
    @field:b("registration") val registration: String,
    @field:b("platform") val platform: String?,
    @field:b("extensions") val extensions: Extensions

) {
    /**
     * Prints as Context rather than ReportContext, listing the same three fields.
     */
    override fun toString(): String =
        "Context(registration=$registration, platform=$platform, extensions=$extensions)"

    /**
     * Extension keys are full URIs, the usual xAPI form for extension names.
     */
    data class Extensions(

        @field:b("https://uchebnik-stable.talrilix.ru/xapi/extensions/user_info")
        val userInfo: UserInfo = UserInfo(),

        @field:b("https://uchebnik-stable.talrilix.ru/xapi/extensions/client_info")
        val clientInfo: ClientInfo = ClientInfo(),

        @field:b("https://uchebnik-stable.talrilix.ru/xapi/extensions/application")
        val application: Application = Application(),

        @field:b("https://uchebnik-stable.talrilix.ru/xapi/extensions/timestamp")
        val timestamp: Timestamp = Timestamp("", "")
    ) {
        /**
         * Defaults describe a teacher with profile and school id zero when no values are given.
         */
        data class UserInfo(

            @field:b("profile_id")
            val profileId: Int? = 0,

            @field:b("profile_type_en")
            val profileTypeEn: String? = "teacher",

            @field:b("profile_type_ru")
            val profileTypeRu: String? = "учитель",

            @field:b("school_id")
            val schoolId: Long? = 0L
        )

        data class ClientInfo(

            @field:b("User-Agent")
            val userAgent: String = "okhttp/3.6.0",

            @field:b("client_version")
            val clientVersion: String = "${Build.VERSION.SDK_INT}",

            @field:b("client")
            val client: String = "Android"
        )

        data class Application(
            @field:b("app")
            val app: String = "MY_TEXTBOOKS"
        )

        data class Timestamp(

            @field:b("start_time")
            val startTime: String = "",

            @field:b("end_time")
            val endTime: String? = ""
        )
    }
}
