package app.stand

import app.ui.util.ServerConfig
import java.net.URI
import java.util.Properties

/**
 * The servers of the stand the app works against. The hosts written in the code stay as they
 * are; the setting [PROPERTY] (a system property, or the same key in the class-path resource
 * [RESOURCE]) names one base URL, such as "http://127.0.0.1:8089", that takes the place of the
 * scheme, host and port of every server URL, so that a run or a test reaches the stand-in servers
 * on this machine. Without the setting every URL is used as written.
 */
class StandUrlProvider(val stand: ServerEnvironment = ServerConfig.environment) {

    /**
     * The environment the API clients are built for; the same one as [stand].
     */
    val api: ServerEnvironment
        get() = stand

    /**
     * Base URL of the lesson-management service, without a trailing slash.
     */
    val lmsUrl: String
        get() = stand.getLmsBaseUrl()

    /**
     * Base URL of the e-journal host, without a trailing slash.
     */
    val ejdUrl: String
        get() = baseUrl(stand.ejdScheme, stand.ejdHost, stand.ejdPort)

    /**
     * The platform name reported with statistics: the host of the current stand.
     */
    fun currentStand(): String = stand.host

    companion object {
        const val PROPERTY = "stand.url"
        const val RESOURCE = "/stand.properties"

        private val resourceSetting: String? by lazy {
            StandUrlProvider::class.java.getResourceAsStream(RESOURCE)?.use { stream ->
                Properties().apply { load(stream) }.getProperty(PROPERTY)?.takeIf { it.isNotBlank() }
            }
        }

        /**
         * Read on every use, so a run or test may set the system property before it starts the app.
         */
        private val setting: URI?
            get() = (System.getProperty(PROPERTY)?.takeIf { it.isNotBlank() } ?: resourceSetting)
                ?.let { URI(it.trim().trimEnd('/')) }

        /**
         * True when the setting points the app at another stand.
         */
        @JvmStatic
        val isOverridden: Boolean
            get() = setting != null

        /**
         * The url with the stand's scheme, host and port when the setting is given; the path,
         * query and fragment are kept. Without the setting, or for a url without a host (a
         * relative path, a custom scheme), the url is returned unchanged.
         */
        @JvmStatic
        fun resolve(url: String): String {
            val stand = setting ?: return url
            val source = try {
                URI(url)
            } catch (e: Exception) {
                return url
            }
            if (source.host == null || (source.scheme != "http" && source.scheme != "https" && source.scheme != "ws" && source.scheme != "wss")) return url
            val rest = url.substring(url.indexOf(source.rawAuthority) + source.rawAuthority.length)
            return baseUrl(scheme(source.scheme), stand.host, stand.port.takeIf { it != -1 }) + rest
        }

        /**
         * The stand's scheme for a url of the given scheme: a web socket stays a web socket,
         * with TLS only when the stand itself uses it.
         */
        @JvmStatic
        fun scheme(scheme: String): String {
            val stand = setting ?: return scheme
            val secure = stand.scheme == "https"
            return when (scheme) {
                "ws", "wss" -> if (secure) "wss" else "ws"
                else -> stand.scheme
            }
        }

        /**
         * The stand's host in place of the given one, when the setting is given.
         */
        @JvmStatic
        fun host(host: String): String = setting?.host ?: host

        /**
         * The stand's port in place of the given one, when the setting is given; null keeps the
         * scheme's default port.
         */
        @JvmStatic
        fun port(port: Int?): Int? {
            val stand = setting ?: return port
            return stand.port.takeIf { it != -1 }
        }

        @JvmStatic
        fun baseUrl(scheme: String, host: String, port: Int?): String =
            if (port == null) "$scheme://$host" else "$scheme://$host:$port"
    }
}
