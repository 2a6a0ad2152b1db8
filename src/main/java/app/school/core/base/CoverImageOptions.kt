package app.school.core.base

import com.nostra13.universalimageloader.core.DisplayImageOptions

/**
 * Image loader options for book covers, built once per kind of cover: without a signed-in user,
 * for dictionaries and for books (the last two send the profile's credentials).
 */
object CoverImageOptions {
    @JvmField
    var defaultCoverOptions: DisplayImageOptions? = null

    @JvmField
    var dictionaryCoverOptions: DisplayImageOptions? = null

    @JvmField
    var bookCoverOptions: DisplayImageOptions? = null

    @JvmStatic
    fun createOptionsBuilder(): DisplayImageOptions.Builder =
        DisplayImageOptions.Builder().considerExifParams(true)
}
