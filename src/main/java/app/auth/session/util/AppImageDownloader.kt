package app.auth.session.util

import android.content.Context
import app.session3.SessionManager
import app.stand.StandUrlProvider
import app.ui.util.ServerConfig
import com.nostra13.universalimageloader.core.download.BaseImageDownloader
import java.net.HttpURLConnection
import java.net.URL

/**
 * Image downloader of the textbook screens (Universal Image Loader): pictures on the stand's
 * servers are fetched from the stand the app points at, with the library session's headers, as
 * the API calls are; a picture on another host is fetched without them.
 */
class AppImageDownloader(context: Context) : BaseImageDownloader(context) {

    override fun createConnection(url: String, extra: Any?): HttpURLConnection {
        val connection = super.createConnection(StandUrlProvider.resolve(url), extra)
        val session = SessionManager.getMainSession()
        val token = session.authToken
        val stand = ServerConfig.environment
        if (!token.isNullOrEmpty() &&
            connection.url.host in listOf(stand.host, stand.ejdHost, stand.uchebnikHost, URL(stand.eposBaseUrl).host)
        ) {
            connection.setRequestProperty("Auth-Token", token)
            if (session.userId != -1) {
                connection.setRequestProperty("User-Id", session.userId.toString())
            }
        }
        return connection
    }
}
