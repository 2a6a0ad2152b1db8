/*
 * Holds onboarding pages from remote config, each with body text, a url and a user-type filter.
 * OnBoarding is a plain class, so equals, hashCode and toString are written by hand over the page
 * list. Two instances are equal exactly when their page lists are equal.
 */
package ru.talrilix.school.library.remote_config.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

class OnBoarding(
    pageList: List<Page>
) {

    val pages = pageList

    @Keep
    data class Page(
        @SerializedName("filter_param")
        val filterParam: FilterParam,
        @SerializedName("body")
        val body: String,
        @SerializedName("url")
        val url: String
    ) {

        @Keep
        data class FilterParam(
            @SerializedName("user_type")
            val userType: String?
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OnBoarding) return false

        if (pages != other.pages) return false

        return true
    }

    override fun hashCode(): Int {
        return pages.hashCode()
    }

    override fun toString(): String {
        // The label reads pageList, although the property is named pages.
        return "OnBoarding(pageList=$pages)"
    }
}
