/*
 * Koin definition that creates the SchoolApi implementation from the Retrofit instance registered
 * under the qualifier retrofit_epos.
 */
package app.di.modules

import app.chat.data.SchoolApi
import org.koin.core.definition.Definition
import org.koin.core.qualifier.named
import retrofit2.Retrofit

val EposApiDefinition: Definition<SchoolApi> = {
    get<Retrofit>(named("retrofit_epos")).create(SchoolApi::class.java)
}
