/*
 * Wraps one AlertDialog.Builder in chainable setters that return the same instance. Callers set up
 * a dialog step by step and finish with one of the show calls. Each setter writes straight into
 * the shared builder, so settings build up and a later call for the same slot replaces an earlier
 * one. Each show creates a new AlertDialog from that builder.
 */
package f.a.a.a.dialog

import android.content.Context
import android.content.DialogInterface

import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog

import ru.talrilix.school.R
import ru.talrilix.school.library.api2.util.Tags

class DialogBuilder constructor(context: Context) {
  /**
   * Holds the last dialog that was shown without throwing; it stays null until then.
   */
  var dialog: AlertDialog? = null
  val builder = AlertDialog.Builder(context)

  private val positiveTextId : Int = R.string.clearly
  private val negativeTextId : Int = R.string.cancel

  fun addNegativeButton(): DialogBuilder {
    // A null listener means a click on the button only dismisses the dialog.
    builder.setNegativeButton(negativeTextId, null)
    return this
  }

  fun addPositiveButton(): DialogBuilder {
    builder.setPositiveButton(positiveTextId, null)
    return this
  }

  /** @param v - если true диалоговое окно можно закрыть нажатием мимо него */
  fun setCancelable(v: Boolean) : DialogBuilder {
    builder.setCancelable(v)
    return this
  }

  fun setMessage(messageTextId: Int): DialogBuilder {
    builder.setMessage(messageTextId)
    return this
  }

  fun setNeutralButton(textId: Int): DialogBuilder {
    builder.setNeutralButton(textId, null)
    return this
  }

  fun setNeutralButtonWithListener(textId: Int, listener: ((DialogInterface, Int) -> Unit)?): DialogBuilder {
    // Passing null still adds a neutral button, which only dismisses the dialog.
    builder.setNeutralButton(textId, if (listener != null) ClickListenerWrapper(listener) else null)
    return this
  }

  /**
   * Uses the same positive slot as addPositiveButton and setPositiveButton, so whichever runs last
   * sets the text and the action.
   */
  fun setButton(textId: Int, listener: (DialogInterface, Int) -> Unit): DialogBuilder {
    builder.setPositiveButton(textId, ClickListenerWrapper(listener))
    return this
  }

  /** Кнопка подтверждения */
  fun setPositiveButton(clickListener: (DialogInterface, Int) -> Unit): DialogBuilder {
    setButton(positiveTextId, clickListener)
    return this
  }

  fun setTitle(existTitleResValue: Int): DialogBuilder {
    builder.setTitle(existTitleResValue)
    return this
  }

  fun show() {
    try {
      val newDialog = builder.create()
      newDialog.show()
      // Assigned only after show succeeds, so a failure keeps the previous dialog reference.
      dialog = newDialog
    } catch (e: Exception) {
      Tags.e("Не удалось показать диалоговое окно", e, "APP")
    }
  }

  /** Установить заголовок диалогового окна "Ошибка" */
  fun showError(errorMessage: String) {

    builder.setTitle(R.string.error)
    builder.setMessage(errorMessage)
    show()
  }

  /** @param messageResId - это строка из ресурсов приложения */
  fun showWithMessageRes(@StringRes messageResId: Int) {
    builder.setMessage(messageResId)
    show()
  }

  fun showWithMessage(messageText: String) {
    builder.setMessage(messageText)
    show()
  }
}
