package ru.talrilix.school.library.glide

import android.content.Context
import app.net.ssl.AllowAllHostnameVerifier
import app.net.ssl.TrustAllManager
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import java.io.InputStream
import java.security.SecureRandom
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import okhttp3.OkHttpClient

class GlideModule : AppGlideModule() {
    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        val client = OkHttpClient.Builder()
        val trustAllManager = TrustAllManager()
        val ctx = SSLContext.getInstance("TLSv1.2")
        ctx.init(null, arrayOf<TrustManager>(trustAllManager), SecureRandom())
        client.sslSocketFactory(ctx.socketFactory, trustAllManager)
        client.hostnameVerifier(AllowAllHostnameVerifier)
        registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(client.build()))
    }
}
