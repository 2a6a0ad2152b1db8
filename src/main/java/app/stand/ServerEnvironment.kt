package app.stand

/**
 * The server addresses of one stand. The values are assigned once at start (app.ui.util.
 * ServerConfig); every address passes through [StandUrlProvider], so the stand setting, when
 * given, takes the place of the hosts written in the code.
 */
enum class ServerEnvironment {
    PRODUCTION,
    STABLE_NEW;

    var scheme: String = "https"
        set(value) {
            field = StandUrlProvider.scheme(value)
        }
    var host: String = ""
        set(value) {
            field = StandUrlProvider.host(value)
        }
    var port: Int? = null
        set(value) {
            field = StandUrlProvider.port(value)
        }

    var ejdScheme: String = "https"
        set(value) {
            field = StandUrlProvider.scheme(value)
        }
    var ejdHost: String = ""
        set(value) {
            field = StandUrlProvider.host(value)
        }
    var ejdPort: Int? = null
        set(value) {
            field = StandUrlProvider.port(value)
        }

    var uchebnikScheme: String = "https"
        set(value) {
            field = StandUrlProvider.scheme(value)
        }
    var uchebnikHost: String = ""
        set(value) {
            field = StandUrlProvider.host(value)
        }

    var jabberScheme: String = "wss"
        set(value) {
            field = StandUrlProvider.scheme(value)
        }
    var eposBaseUrl: String = ""
        set(value) {
            field = StandUrlProvider.resolve(value)
        }

    var ejdSchemeAndHost: Triple<String, String, Int?> = Triple(ejdScheme, ejdHost, ejdPort)
    var eomSchemeAndHost: Triple<String, String, Int?> = Triple(scheme, host, port)

    /**
     * The chat (XMPP) domain is the stand's content host.
     */
    val xmppDomain: String
        get() = host

    /**
     * Base URL of the lesson-management and content service (content host), without a
     * trailing slash.
     */
    fun getLmsBaseUrl(): String = StandUrlProvider.baseUrl(scheme, host, port)

    /**
     * The testing system lives on the same content host.
     */
    fun getTestingSystemBaseUrl(): String = getLmsBaseUrl()
}
