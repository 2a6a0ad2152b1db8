/*
 * Hosts one fragment in an activity built on ToolbarLayoutActivity. On a fresh start only,
 * onCreate sets the title from titleRes, builds the first fragment with fragmentFactory and passes
 * it to replaceFragment. replaceFragment also keeps the fragment as the back-press callback when
 * it implements BackNavigation.BackPressListener. Each time the options menu is prepared,
 * SearchViewListener is attached to the search item and recolors the toolbar from theme attributes
 * as the search view expands or collapses.
 */
package app.fragment.base

import android.os.Bundle
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import androidx.fragment.app.Fragment
import android.view.MenuItem.OnActionExpandListener
import ru.talrilix.school.R

abstract class FragmentHolderActivity(
		val titleRes: Int,
		val fragmentFactory: (FragmentHolderActivity) -> Fragment) : ToolbarLayoutActivity() {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Stops setup when needsLoginRedirect is set, so no title or fragment is applied.
		if (needsLoginRedirect) return
		setTitle(titleRes)
		// not restored from a saved state
		if (savedInstanceState == null) {
			replaceFragment(fragmentFactory.invoke(this))
		}
	}

	fun replaceFragment(fragment: Fragment) {
		if (fragment is BackNavigation.BackPressListener) {
			backCallback = fragment
		}
		val transaction = supportFragmentManager.beginTransaction()
		transaction.replace(R.id.content_frame, fragment, null)
		transaction.commit()
	}

	override fun getLayoutId() = R.layout.fragment_holder_base_layout

	override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
		menu?.findItem(R.id.action_search)?.let {
			it.setOnActionExpandListener(SearchViewListener())
		}
		return super.onPrepareOptionsMenu(menu)
	}

	inner class SearchViewListener : OnActionExpandListener {

		override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
			if (item.isActionViewExpanded) {
				val value = TypedValue()
				theme.resolveAttribute(R.attr.toolbar_background_color, value, true)
				toolbar.setBackgroundColor(value.data)
			}
			return true
		}

		override fun onMenuItemActionExpand(item: MenuItem): Boolean {
			val value = TypedValue()
			theme.resolveAttribute(R.attr.search_view_background_color, value, true)
			toolbar.setBackgroundColor(value.data)
			return true
		}
	}
}
