/*
 * Supplies the system ConnectivityManager, looking it up from the application context of the
 * injected Context on every get() call.
 */
package app.lesson.di

import javax.inject.Provider

import android.content.Context
import android.net.ConnectivityManager

class ConnectivityManagerProvider(
    val connectivityManagerProvider: SessionModule,
    val contextProvider: Provider<Context>
) : Provider<ConnectivityManager> {

    @Override
    override fun get(): ConnectivityManager {
        val context = contextProvider.get()
        val systemService = context.applicationContext.getSystemService("connectivity")
        return systemService as ConnectivityManager
    }
}
