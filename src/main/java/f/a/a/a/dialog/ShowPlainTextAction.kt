/*
 * Given a builder, adds the confirm button and shows the stored text as the message without
 * setting a title.
 */
package f.a.a.a.dialog

/** Действие для пользователя */
class ShowPlainTextAction(private val text: String) : Function1<DialogBuilder, Unit> {
  override fun invoke(dialogBuilder: DialogBuilder) {

    dialogBuilder.addPositiveButton()

    dialogBuilder.showWithMessage(text)
  }
}
