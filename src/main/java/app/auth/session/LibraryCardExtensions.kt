package app.auth.session

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.auth.session.feature.library.material.details.model.ContentType2
import app.session.UserSessionData
import ru.talrilix.school.library.api2.Profiles

/**
 * The content type of an atomic material from the API's `content_type`; null for anything else.
 */
fun String?.parseContentKind(): ContentType2? = contentTypeByName(this)

/**
 * The card title of a material type, the same strings LibraryCover.setTypeCover takes;
 * [isFiction] picks the fiction title for a book. Null for a type without a title.
 */
fun String.getTypeTitle(isFiction: Boolean): String? = when (this) {
    "LessonTemplate" -> "сценарий урока"
    "GameApp" -> "приложение"
    "Book" -> if (isFiction) "худ.лит" else "учебник"
    "ComposedDocument" -> "электронное учебное пособие"
    "TestSpecification" -> "тестовая спецификация"
    else -> null
}

fun UserSessionData.isTeacherOrGuest(): Boolean =
    type == Profiles.UserType.TEACHER || type == Profiles.UserType.GUEST || type == Profiles.UserType.CONTENT_DEVELOPER

/**
 * A view of the holder's item found on first use.
 */
fun <T : View> RecyclerView.ViewHolder.bindView(id: Int): Lazy<T> = lazy { itemView.findViewById<T>(id) }
