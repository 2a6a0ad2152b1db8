/*
 * Given a builder, adds the confirm button and shows the text under the error title.
 */
package f.a.a.a.dialog

/** Действие для пользователя */
class ShowTextAction(private val text: String) : Function1<DialogBuilder, Unit> {
  override fun invoke(dialogBuilder: DialogBuilder) {

    dialogBuilder.addPositiveButton()

    dialogBuilder.showError(text)
  }
}
