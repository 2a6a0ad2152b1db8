package app.network.di2

import retrofit2.Converter as h
import retrofit2.Retrofit as y
import okhttp3.ResponseBody as m0
import java.lang.reflect.Type

class ResponseConverterFactory(
) {

    class NullableBodyConverterFactory : h.Factory() {

        @Override
        override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: y): h<m0, *> {
            // Skips this factory and asks Retrofit for the next matching converter.
            val delegate = retrofit.nextResponseBodyConverter<Any>(this, type, annotations)
            return NullableBodyConverter(delegate)
        }

        // Пустое тело ответа превращается в null
        class NullableBodyConverter(
            val delegate: h<m0, Any>
        ) : h<m0, Any> {

            @Override
            override fun convert(value: m0): Any? {
                // Only a reported length of exactly zero yields null; unknown length still goes to
                // the delegate.
                return if (value.contentLength() == 0L) {
                    value.close()
                    null
                } else delegate.convert(value)
            }
        }
    }
}
