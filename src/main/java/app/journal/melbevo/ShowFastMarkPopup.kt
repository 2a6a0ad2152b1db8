package app.journal.melbevo

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evrencoskun.tableview.layoutmanager.ColumnLayoutManager
import ru.talrilix.school.ui.teacher.journal.adapter.item.JournalNormalCell

/**
 * Открываем попап быстрых оценок
 */
internal class ShowFastMarkPopup(
	private val fragment: JournalFragment
) : (JournalNormalCell, View, String?, Int) -> Unit {

	override fun invoke(cell: JournalNormalCell, view: View, markValue: String?, leftOffset: Int) {
		fragment.markEditPopupDelegate.value.show(cell, null, view, markValue, leftOffset)

		// передаём строку ячейки менеджерам видимых колонок таблицы
		val nameLayoutManager = fragment.binding.tableViewFast.cellLayoutManager
		// Only the columns between the two indices returned here are visited, so columns that are
		// not currently laid out are left unchanged.
		for (i in nameLayoutManager.findFirstVisibleItemPosition()..nameLayoutManager.findLastVisibleItemPosition()) {
			// A null column view is skipped by the safe call, but a non-ColumnLayoutManager layout
			// manager would make the cast throw.
			val rv = nameLayoutManager.findViewByPosition(i) as RecyclerView?
			(rv?.layoutManager as ColumnLayoutManager)
				.b1(cell.rowId)
		}
	}
}
