/*
 * Builds the server environment once, on first access to ServerConfig: it fills the scheme, host
 * and port fields of a ServerEnvironment value and stores it in environment.
 */
package app.ui.util

import app.stand.ServerEnvironment

object ServerConfig {
    @JvmField
    var environment: ServerEnvironment

    init {
        // Both comparisons are between fixed strings and are false, so PRODUCTION is chosen.
        val type = if ("buildProd" == "buildDev" || "buildProd" == "buildTest"){
            ServerEnvironment.STABLE_NEW
        } else ServerEnvironment.PRODUCTION

        type.apply {
            scheme = "https"
            host = "content-host.example"
            port = "".toIntOrNull()

            ejdScheme = "https"
            ejdHost = "content-host.example"
            ejdPort = "".toIntOrNull()

            uchebnikScheme = "https"
            uchebnikHost = "auth-host.example"

            jabberScheme = "wss"
            eposBaseUrl = "https://portal-host.example"

            // The triples read the fields at this moment, so they must follow the assignments
            // above.
            ejdSchemeAndHost = Triple(ejdScheme, ejdHost, ejdPort)
            eomSchemeAndHost = Triple(scheme, host, port)
        }
        environment = type
    }
}
