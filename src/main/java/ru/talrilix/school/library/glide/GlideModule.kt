/*
 * Routes every Glide URL image load through an OkHttp client restricted to TLSv1.2, with the
 * platform's default trust manager and hostname verifier. The SSL context is built first, then
 * handed to the client builder, and the finished client replaces Glide's stock GlideUrl loader.
 */
package ru.talrilix.school.library.glide

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import java.io.InputStream
import java.security.KeyStore
import java.security.SecureRandom
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient

class GlideModule : AppGlideModule() {
    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        val client = OkHttpClient.Builder()
        val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // A null KeyStore makes the factory fall back to the platform's default set of trusted
        // certificate authorities.
        tmf.init(null as KeyStore?)
        // Throws NoSuchElementException if the factory yields no X509TrustManager.
        val trustManager = tmf.trustManagers.first { it is X509TrustManager } as X509TrustManager
        val ctx = SSLContext.getInstance("TLSv1.2")
        ctx.init(null, arrayOf<TrustManager>(trustManager), SecureRandom())
        // OkHttp takes the trust manager together with the socket factory, and it must be the same
        // one the context was initialised with.
        client.sslSocketFactory(ctx.socketFactory, trustManager)
        client.hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier())
        // Using replace rather than append means Glide drops its default loader for GlideUrl to
        // InputStream, so only this client serves those loads.
        registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(client.build()))
    }
}
