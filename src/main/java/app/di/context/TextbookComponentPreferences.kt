package app.di.context

import android.content.Context
import ru.talrilix.school.library.model.TextbookComponent

/**
 * The file is named after the component's class, so each component type has its own preferences
 * file.
 */
class TextbookComponentPreferences(context: Context, val textbookComponent: TextbookComponent) : BasePreferences(context, textbookComponent.javaClass.name) {
    val loadingKey by lazy { textbookComponent._id.toString() + "_COMPONENT_IS_LOADING_FROM_LOCAL_SERVER"}
    fun getComponentKey(): String {
        return "${textbookComponent.javaClass.simpleName}_${textbookComponent._id}"
    }

    val link:String
        get() = if (preferences.contains(loadingKey)) textbookComponent.link else ""
}
