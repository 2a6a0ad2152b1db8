/*
 * Passes a Retrofit response through unchanged, or throws HttpException when the response carries
 * an error body.
 */
package app.factory.storage.source

import io.reactivex.functions.Function
import retrofit2.HttpException
import retrofit2.Response

object ErrorResponseCheck : Function<Response<*>, Response<*>> {
    override fun apply(response: Response<*>): Response<*> {
        if (response.errorBody() != null) {
            throw HttpException(response)
        }
        return response
    }
}
