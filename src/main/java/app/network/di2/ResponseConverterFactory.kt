/*
 * Retrofit converter factory that turns empty response bodies into null.
 * NullableBodyConverterFactory takes the next converter Retrofit would pick for the type and wraps
 * it. The wrapper closes the body and returns null when its length is 0, and otherwise delegates.
 */
package app.network.di2

import retrofit2.Converter
import retrofit2.Retrofit
import okhttp3.ResponseBody
import java.lang.reflect.Type

class ResponseConverterFactory(
) {

    class NullableBodyConverterFactory : Converter.Factory() {

        @Override
        override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *> {
            val delegate = retrofit.nextResponseBodyConverter<Any>(this, type, annotations)
            return NullableBodyConverter(delegate)
        }

        // Пустое тело ответа превращается в null
        class NullableBodyConverter(
            val delegate: Converter<ResponseBody, Any>
        ) : Converter<ResponseBody, Any> {

            @Override
            override fun convert(value: ResponseBody): Any? {
                // A body of unknown length reports -1, so it goes to the delegate and is not
                // treated as empty.
                return if (value.contentLength() == 0L) {
                    value.close()
                    null
                } else delegate.convert(value)
            }
        }
    }
}
