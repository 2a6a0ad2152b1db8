package app.core

import android.app.Application
import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import app.di2.AppComponent
import app.session.init.AppComponentHolder

/**
 * The running application as the lesson and journal screens reach it: its resources, its
 * component and the main thread, all taken from AppComponentHolder.
 */
object App {

    @JvmStatic
    val application: Application
        get() = AppComponentHolder.application()

    @JvmStatic
    val res: Resources
        get() = AppComponentHolder.resources()

    @JvmStatic
    val appComponent: AppComponent
        get() = AppComponentHolder.sessionComponent()

    /** The holder's main-thread handler once the application has set it, else one made here. */
    @JvmStatic
    val mainHandler: Handler?
        get() = AppComponentHolder.mainHandler ?: Handler(Looper.getMainLooper()).also {
            AppComponentHolder.mainHandler = it
        }

    @JvmStatic
    fun getInstance(): Application = application

    @JvmStatic
    fun isMainThread(): Boolean = AppComponentHolder.isMainThread()

    /** Runs the task now when called on the main thread, otherwise posts it there. */
    @JvmStatic
    fun runOnMainThread(task: Runnable) {
        if (isMainThread()) task.run() else post(task)
    }

    @JvmStatic
    fun post(task: Runnable) {
        mainHandler?.post(task)
    }

    @JvmStatic
    fun postDelayed(task: Runnable, delayMillis: Long) {
        mainHandler?.postDelayed(task, delayMillis)
    }
}
