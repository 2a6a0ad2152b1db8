/*
 * Coordinates one session re-login at a time and makes other request threads wait until it ends.
 * refreshSession sets the refreshing flag under lock, then calls loginEpos with the connector's
 * session info. On success it copies the returned authentication token into both the download
 * component and the main session and sets refreshed. finishRefresh clears the flag and wakes
 * waiters; it runs from doFinally after the login, or directly on each early exit. waitForRefresh
 * parks every non-auth request on the same lock until refreshing is false again.
 */
package ru.talrilix.school.library.api

import android.annotation.SuppressLint
import app.session3.MainSessionProvider
import api.client.SchoolApi
import app.jabber.di.SessionLifecycleManager
import app.core.main.shared.loginEpos
import app.session.init.AppComponentHolder
import javax.inject.Provider
import ru.talrilix.school.library.api2.util.Tags
import okhttp3.Request

class AuthRefresher(
    private val etBookServiceProvider: Provider<SchoolApi>,
    private val sessionComponentHolder: SessionLifecycleManager,
    private val mainSessionProvider: MainSessionProvider,
) {

    /**
     * The provider's get() is called only when the first supported-type refresh reaches the login
     * call.
     */
    private val etBookService by lazy { etBookServiceProvider.get() }

    /**
     * In this class it is read and written only while holding lock, so the check-and-set in
     * refreshSession and the wait loop see a consistent value.
     */
    var refreshing = false

    @Volatile
    var refreshed = false

    private val lock = Object()

    // Requests that perform authentication themselves must not wait for a refresh
    fun isAuthRequest(request: Request): Boolean {
        with(request.url.encodedPath) {
            return startsWith("/api/sessions") ||
                    startsWith("/api/sudir/oauth") ||
                    startsWith("/eauthenticate")
        }
    }

    @SuppressLint("CheckResult")
    fun refreshSession() {
        // Check-and-set under the lock, so a second caller returns at once instead of starting a
        // parallel login.
        synchronized(lock) {
            if (refreshing) {
                return
            }
            refreshing = true
            refreshed = false
        }
        val userSession = sessionComponentHolder.sessionComponent?.getDownloadComponent()
        // Without a download component there is nothing to refresh, but the flag must still be
        // cleared or waiting threads would block forever.
        if (userSession == null) {
            finishRefresh()
            return
        }

        val session = mainSessionProvider.getSession()

        if (userSession.type.isSupported) {
            with(AppComponentHolder.eposConnector.getSessionInfo()) {
                // doFinally calls finishRefresh after either success or error, so waiters are
                // released in both cases.
                etBookService.loginEpos(userId, profileId, token)
                    .doFinally { finishRefresh() }
                    .subscribe(
                        { eposSessionDTO ->
                            eposSessionDTO.cookies.authenticationToken.let {
                                userSession.authToken = it
                                session.authToken = it
                            }
                            refreshed = true
                        },
                        { error ->
                            if (error is SudirSessionException) {
                                // Only SudirSessionException forces a logout; any other error
                                // leaves refreshed false and the session unchanged.
                                sessionComponentHolder.sessionComponent?.getSessionComponent()?.forceLogout()
                            }
                        }
                    )
            }
        } else {
            finishRefresh()
        }
    }

    fun finishRefresh() {
        synchronized(lock) {
            refreshing = false
            // notifyAll, not notify, because several request threads may be waiting at once.
            lock.notifyAll()
        }
    }

    // Blocks the calling thread while a session refresh is in progress
    fun waitForRefresh(request: Request) {
        if (isAuthRequest(request)) {
            return
        }
        synchronized(lock) {
            // Looped so that a spurious wakeup rechecks the flag instead of
            // proceeding mid-refresh.
            while (refreshing) {
                try {
                    // An interrupt is logged, the interrupt flag is restored and the wait ends so
                    // the caller can observe the cancellation.
                    lock.wait()
                } catch (e: InterruptedException) {
                    Tags.w("Wait interrupted", e, "APP")
                    Thread.currentThread().interrupt()
                    return
                }
            }
        }
    }

    class SudirSessionException : Exception()
}
