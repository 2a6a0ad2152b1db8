package app.stand

import app.network.di2.DefaultRetrofitProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import retrofit2.Retrofit

/** The stand setting points the library's API client, built on the code's own hosts, at this machine. */
class StandUrlProviderTest {

    @After
    fun clearSetting() {
        System.clearProperty(StandUrlProvider.PROPERTY)
    }

    @Test
    fun libraryRetrofitReachesTheStandOfTheSetting() {
        System.setProperty(StandUrlProvider.PROPERTY, "http://127.0.0.1:8089")
        val retrofit = DefaultRetrofitProvider(null, { Retrofit.Builder() }, { StandUrlProvider() }).get() as Retrofit
        assertEquals("http://127.0.0.1:8089/", retrofit.baseUrl().toString())
        assertEquals("http://127.0.0.1:8089/core/api/x?y=1", StandUrlProvider.resolve("https://school-portal.example/core/api/x?y=1"))
    }
}
