/*
 * Reads the last library card type from default preferences, where it is stored as an enum ordinal
 * int.
 */
package app.di.context

import android.content.Context

class LibraryCardPreferences(context: Context) : BasePreferences(context) {
    /**
     * Stored values are ordinals, so reordering these constants changes what saved values mean.
     */
    enum class CardType {
        LARGE,
        SMALL
    }

    fun getLibraryCardType(defaultType: CardType = CardType.SMALL): CardType {
        val asOrdinal = preferences.getInt(
            "PREFERENCE_LAST_LIBRARY_CARD_TYPE",
            defaultType.ordinal
        )

        val values = CardType.values()
        // An out-of-range ordinal, such as 2 with two constants, returns defaultType instead of
        // throwing.
        return if (asOrdinal in 0..values.size.minus(1)) {
            values[asOrdinal]
        } else {
            defaultType
        }
    }
}
