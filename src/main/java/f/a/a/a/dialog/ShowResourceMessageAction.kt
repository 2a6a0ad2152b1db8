/*
 * Given a builder, adds the confirm button, then sets the error title and a string-resource
 * message directly on the wrapped AlertDialog builder and shows the dialog.
 */
package f.a.a.a.dialog

import androidx.annotation.StringRes

import ru.talrilix.school.R

/** Действие для пользователя */
class ShowResourceMessageAction(@StringRes private val messageRes: Int) : Function1<DialogBuilder, Unit> {
  override fun invoke(dialogBuilder: DialogBuilder) {

    dialogBuilder.addPositiveButton()

    dialogBuilder.builder.setTitle(R.string.error)
    dialogBuilder.builder.setMessage(messageRes)

    dialogBuilder.show()
  }
}
