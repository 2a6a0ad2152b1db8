package app.image

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.annotation.RawRes
import java.util.Date
import java.util.Objects
import t2.c.a.c
import t2.c.a.g
import t2.c.a.h
import t2.c.a.m.r.k
import t2.c.a.q.d
import t2.c.a.q.e
import t2.c.a.q.i.a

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
                  private val requestOptions: e?,
                  private val listener: d<Drawable>?,
                  @DrawableRes
                  @RawRes
                  private val errorResId: Int?) {
    companion object {
        private val crossFadeFactory: a = a(300, true)
    }

    /**
     * Uses the application context so the request manager is not bound to the lifetime of the
     * passed context.
     */
    private val glide: h = c.e(context.applicationContext)

    /**
     * Дополнить загрузку
     */
    @SuppressLint("CheckResult")
    private fun applyOptions(requestBuilder: g<Drawable>) {

        // These base options are applied first, so the caller's request options, placeholder and
        // error set afterwards can override them.
        requestBuilder.J_2(e().e().i(k.a_4))

        requestOptions?.let { options ->
            requestBuilder.J_2(options)
        }

        listener?.let { lis ->
            requestBuilder.O(lis)
        }

        placeholderResId?.let { id ->
            requestBuilder.J_2(e().w(id))
        }

        errorResId?.let { id ->
            requestBuilder.J_2(e().k(id))
        }

        // The target view is set last, after every option and the listener have been applied to
        // the builder.
        requestBuilder.N(imageView)
    }

    /**
     * Every property is optional; with no url the placeholder resource itself is loaded as the
     * image.
     */
    class Builder(private val context: Context) {
        var url: String? = null

        @RawRes
        @DrawableRes
        var placeholderResId: Int? = null
        @RawRes
        @DrawableRes
        var errorResId: Int? = null
        var requestOptions: e? = null
        var listener: d<Drawable>? = null


        /**
         * Установить изображение с полученным адресом, если адреса нет, то устанавливается иконка-затычка
         */
        fun into(imageView: ImageView) {
            // A new loader is built per call, so changing the builder afterwards does not affect
            // requests already started.
            val loader = ImageLoader(context, imageView, placeholderResId, requestOptions, listener, errorResId)

            // With a null url, a null placeholder is passed on to the load call as it is.
            if (url == null) {
                // The signature is the current time in milliseconds, so each call gets a distinct
                // cache key.
                val requestBuilder = loader.glide.o(placeholderResId)
                        .B(t2.c.a.r.d(Date().time))   // сбрасывает кэш
                        .V(t2.c.a.m.t.e.c().also {
                            Objects.requireNonNull(crossFadeFactory, "Argument must not be null")
                            it.h = crossFadeFactory
                        })

                loader.applyOptions(requestBuilder)
            } else {
                // The signature uses the current time, so an image already loaded from the same
                // url is not reused from cache.
                val requestBuilder = loader.glide.q(url!!)
                        .B(t2.c.a.r.d(Date().time))   // сбрасывает кэш
                        .V(t2.c.a.m.t.e.c().also {
                            Objects.requireNonNull(crossFadeFactory, "Argument must not be null")
                            it.h = crossFadeFactory
                        })
                loader.applyOptions(requestBuilder)
            }
        }
    }
}
