/*
 * Keeps per-component state in a private preferences file named after the component's class: a
 * loading link and a last-use timestamp. Both keys are derived from the component's _id.
 */
package app.di.context

import android.content.Context
import ru.talrilix.school.library.model.TextbookComponent

class TextbookComponentPreferences(context: Context, val textbookComponent: TextbookComponent) : BasePreferences(context, textbookComponent.javaClass.name) {
    /**
     * This key uses only _id, while lastUseKey also includes the class simple name.
     */
    val loadingKey by lazy { textbookComponent._id.toString() + "_COMPONENT_IS_LOADING_FROM_LOCAL_SERVER"}
    fun getComponentKey(): String {
        return "${textbookComponent.javaClass.simpleName}_${textbookComponent._id}"
    }

    /**
     * Whether loadingKey is present decides the result. When it is present, this returns the
     * component's own link and not the stored value.
     */
    val link:String
        get() = if (preferences.contains(loadingKey)) textbookComponent.link else ""

    private val lastUseKey: String
        get() = getComponentKey() + "_LAST_USE"

    /**
     * The link the component's download was started from, "" when no download was started.
     */
    fun getLinkIfLoaded(): String = preferences.getString(loadingKey, "") ?: ""

    fun setLink(link: String?) {
        preferences.edit().putString(loadingKey, link).apply()
    }

    fun removeServerLinkKey() {
        preferences.edit().remove(loadingKey).apply()
    }

    /**
     * After the first call, hasLastUse returns true.
     */
    fun setCurrentTimeAsLastUse() {
        preferences.edit().putLong(lastUseKey, System.currentTimeMillis()).apply()
    }

    fun hasLastUse(): Boolean = preferences.contains(lastUseKey)
}
