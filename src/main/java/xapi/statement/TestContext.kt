/*
 * Describes a statement's context as data classes mapped by Gson, where each JSON key comes from
 * its @SerializedName and not from the Kotlin property name. TestContext holds a registration, an
 * optional platform and a TestExtensions, whose nested classes give defaults when built from
 * Kotlin without arguments.
 */
package xapi.statement

import com.google.gson.annotations.SerializedName

data class TestContext(
    @SerializedName("registration")
    val registration: String,
    @SerializedName("platform")
    val platform: String?,
    @SerializedName("extensions")
    val extensions: TestExtensions
) {

    /**
     * Each extension key is a full URL string. testType is the only extension without a default,
     * so callers must always pass it. Kotlin default arguments apply only to constructor calls,
     * not to Gson reading JSON.
     */
    data class TestExtensions(
        @SerializedName("https://uchebnik-stable.talrilix.ru/xapi/extensions/user_info")
        val userInfo: UserInfo? = UserInfo(),
        @SerializedName("https://uchebnik-stable.talrilix.ru/xapi/extensions/test_type")
        val testType: String,
        @SerializedName("https://uchebnik-stable.talrilix.ru/xapi/extensions/client_info")
        val clientInfo: ClientInfo? = ClientInfo(),
        @SerializedName("https://uchebnik-stable.talrilix.ru/xapi/extensions/application")
        val application: Application? = Application(),
        @SerializedName("https://uchebnik-stable.talrilix.ru/xapi/extensions/timestamp")
        val timestamp: Timestamp? = Timestamp("", "")
    ) {

        /**
         * With no arguments, the profile type is teacher and both IDs are zero.
         */
        data class UserInfo (
            @SerializedName("profile_id")
            val profileId: Int? = 0,
            @SerializedName("profile_type_en")
            val profileTypeEn: String? = "teacher",
            @SerializedName("profile_type_ru")
            val profileTypeRu: String? = "\u0443\u0447\u0438\u0442\u0435\u043b\u044c",
            @SerializedName("school_id")
            val schoolId: Long? = 0,

        )

        data class ClientInfo(
            @SerializedName("User-Agent")
            val userAgent: String = "okhttp/3.6.0",
            @SerializedName("client_version")
            val clientVersion: String = StringBuilder().append(android.os.Build.VERSION.SDK_INT).toString(),
            @SerializedName("client")
            val client: String = "Android",
        )

        /**
         * app is nullable, so an explicit null overrides the default text.
         */
        data class Application(
            @SerializedName("app")
            val app: String? = "MY_TEXTBOOKS"
        )

        data class Timestamp (
            @SerializedName("start_time")
            val startTime: String? = "",
            @SerializedName("end_time")
            val endTime: String? = "",
        )

    }
}
