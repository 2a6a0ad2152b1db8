/*
 * Passes one navigation selection to the view's listeners and reports it handled if any returns
 * true; because of ||, listeners after the first true are skipped.
 */
package app.widget

import android.view.MenuItem
import com.google.android.material.bottomnavigation.BottomNavigationView
import ru.talrilix.school.view.EnhancedBottomNavigationView

class NavigationItemListener(
        private val navigationView: EnhancedBottomNavigationView
) : BottomNavigationView.OnNavigationItemSelectedListener {
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        return navigationView.listeners.fold(initial = false) { result, listener ->
            (result || listener.onNavigationItemSelected(item))
        }
    }
}
