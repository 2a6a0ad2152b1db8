package app.journal.melbevo

import android.widget.TextView
import ru.talrilix.school.R

/**
 * Отображаем "птичку" справа от текста, если пункт в меню выбран
 */
internal object SetModeSelectedDrawable : (TextView, Boolean) -> Unit {

	/**
	 * Only the right-hand drawable is set; 0 removes it, so an unselected item shows no check
	 * mark.
	 */
	override operator fun invoke(view: TextView, isSelected: Boolean) {
		view.setCompoundDrawablesWithIntrinsicBounds(
			0,
			0,
			if (isSelected) R.drawable.ic_menu_checked else 0,
			0
		)
	}
}
