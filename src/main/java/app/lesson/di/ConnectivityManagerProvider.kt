package app.lesson.di

import android.content.Context
import android.net.ConnectivityManager

/**
 * Supplies ConnectivityManager from the application context rather than the caller's context.
 */
class ConnectivityManagerProvider(
    val connectivityManagerProvider: SessionModule,
    val contextProvider: w2.a.a<Context>
) : w2.a.a<ConnectivityManager> {

    @Override
    override fun get(): ConnectivityManager {
        // The context is fetched on every get() call, so nothing is cached here.
        val context = contextProvider.get()
        val systemService = context.applicationContext.getSystemService("connectivity")
        return systemService as ConnectivityManager
    }
}
