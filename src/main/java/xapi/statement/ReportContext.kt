/*
 * Defines the Gson-serializable context block of an xAPI statement: a registration id, an optional
 * platform and an Extensions object. Extensions nests user, client, application and timestamp
 * sections, each under a URL-shaped key. Every nested field has a default, so Extensions() can be
 * built with no arguments.
 */
package xapi.statement

import android.os.Build
import com.google.gson.annotations.SerializedName

/**
 * The SerializedName annotations give each field its serialized key; the names must match what the receiving
 * side expects.
 */
data class ReportContext(
    @field:SerializedName("registration") val registration: String,
    @field:SerializedName("platform") val platform: String?,
    @field:SerializedName("extensions") val extensions: Extensions

) {
    /**
     * Prints the label Context rather than ReportContext, with the same fields as the generated
     * form.
     */
    override fun toString(): String =
        "Context(registration=$registration, platform=$platform, extensions=$extensions)"

    data class Extensions(

        @field:SerializedName("https://uchebnik-stable.talrilix.ru/xapi/extensions/user_info")
        val userInfo: UserInfo = UserInfo(),

        @field:SerializedName("https://uchebnik-stable.talrilix.ru/xapi/extensions/client_info")
        val clientInfo: ClientInfo = ClientInfo(),

        @field:SerializedName("https://uchebnik-stable.talrilix.ru/xapi/extensions/application")
        val application: Application = Application(),

        @field:SerializedName("https://uchebnik-stable.talrilix.ru/xapi/extensions/timestamp")
        val timestamp: Timestamp = Timestamp("", "")
    ) {
        /**
         * Defaults describe a teacher profile with profile and school ids of 0, and every field is
         * nullable.
         */
        data class UserInfo(

            @field:SerializedName("profile_id")
            val profileId: Int? = 0,

            @field:SerializedName("profile_type_en")
            val profileTypeEn: String? = "teacher",

            @field:SerializedName("profile_type_ru")
            val profileTypeRu: String? = "учитель",

            @field:SerializedName("school_id")
            val schoolId: Long? = 0L
        )

        /**
         * clientVersion holds the device's Android SDK level, read each time a ClientInfo is
         * created. The User-Agent is a fixed default and is not read from the HTTP client.
         */
        data class ClientInfo(

            @field:SerializedName("User-Agent")
            val userAgent: String = "okhttp/3.6.0",

            @field:SerializedName("client_version")
            val clientVersion: String = "${Build.VERSION.SDK_INT}",

            @field:SerializedName("client")
            val client: String = "Android"
        )

        data class Application(
            @field:SerializedName("app")
            val app: String = "MY_TEXTBOOKS"
        )

        data class Timestamp(

            @field:SerializedName("start_time")
            val startTime: String = "",

            @field:SerializedName("end_time")
            val endTime: String? = ""
        )
    }
}
