/*
 * Wraps Glide to load either a URL or, when no URL is set, the placeholder resource into an
 * ImageView. Callers fill the Builder's mutable fields and call into(), which creates a one-off
 * ImageLoader holding those settings. The loader builds a Glide request with a cross-fade and a
 * per-call signature, layers default and then custom options on it, and starts the load.
 */
package app.image

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.annotation.RawRes
import java.util.Date
import java.util.Objects
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.bumptech.glide.signature.ObjectKey

/**
 * Кастомный класс для установки изображений.
 * По умолчанию использует метод [into] для установки изображения, но можно изменить условия загрузки изображения с помощью
 * специального метода и Builder'а.
 *
 * Является обёрткой для Glide
 */
class ImageLoader private constructor(context: Context,
                  private val imageView: ImageView,
                  @DrawableRes
                  @RawRes
                  private val placeholderResId: Int?,
                  private val requestOptions: RequestOptions?,
                  private val listener: RequestListener<Drawable>?,
                  @DrawableRes
                  @RawRes
                  private val errorResId: Int?) {
    companion object {
        /**
         * Shared by all loads: a 300 ms cross-fade with cross-fading enabled, so the previous
         * drawable fades out while the new one fades in.
         */
        private val crossFadeFactory: DrawableCrossFadeFactory = DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build()
    }

    /**
     * Uses the application context, so requests are not bound to an activity or fragment lifecycle
     * and are not paused or cleared with it.
     */
    private val glide: RequestManager = Glide.with(context.applicationContext)

    /**
     * Дополнить загрузку
     */
    @SuppressLint("CheckResult")
    private fun applyOptions(requestBuilder: RequestBuilder<Drawable>) {

        // Defaults go first: centerInside scaling and disk caching of both source and transformed
        // data; later apply() calls override any overlapping setting.
        requestBuilder.apply(RequestOptions().centerInside().diskCacheStrategy(DiskCacheStrategy.ALL))

        // Custom options come after the defaults, so they can replace the scaling or cache
        // strategy, but the placeholder and error applied below win over any set here.
        requestOptions?.let { options ->
            requestBuilder.apply(options)
        }

        listener?.let { lis ->
            requestBuilder.listener(lis)
        }

        placeholderResId?.let { id ->
            requestBuilder.apply(RequestOptions().placeholder(id))
        }

        errorResId?.let { id ->
            requestBuilder.apply(RequestOptions().error(id))
        }

        // Starts the load; Glide cancels an earlier request still attached to the same ImageView.
        requestBuilder.into(imageView)
    }

    /**
     * Mutable settings for one load; any field left null is simply not applied. Each into() call
     * reads the fields as they are at that moment.
     */
    class Builder(private val context: Context) {
        var url: String? = null

        @RawRes
        @DrawableRes
        var placeholderResId: Int? = null
        @RawRes
        @DrawableRes
        var errorResId: Int? = null
        var requestOptions: RequestOptions? = null
        var listener: RequestListener<Drawable>? = null


        /**
         * Установить изображение с полученным адресом, если адреса нет, то устанавливается иконка-затычка
         */
        fun into(imageView: ImageView) {
            // A fresh loader per call captures the current field values, so later Builder changes
            // do not affect a load already started.
            val loader = ImageLoader(context, imageView, placeholderResId, requestOptions, listener, errorResId)

            // Without a URL the placeholder resource itself is loaded as the image, so it gets the
            // same cross-fade, signature and options as a URL load.
            if (url == null) {
                // The signature is the current time in milliseconds, so two loads made, for
                // example, 5 ms apart get different cache keys and the second does not reuse the
                // first's cached result.
                val requestBuilder = loader.glide.load(placeholderResId)
                        .signature(ObjectKey(Date().time))   // сбрасывает кэш
                        .transition(DrawableTransitionOptions.withCrossFade(crossFadeFactory))

                loader.applyOptions(requestBuilder)
            } else {
                // url is a mutable property, so it is re-read here with !! instead of being
                // smart-cast from the null check.
                val requestBuilder = loader.glide.load(url!!)
                        .signature(ObjectKey(Date().time))   // сбрасывает кэш
                        .transition(DrawableTransitionOptions.withCrossFade(crossFadeFactory))
                loader.applyOptions(requestBuilder)
            }
        }
    }
}
