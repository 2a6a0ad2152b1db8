package app.main.viewmodel

import android.widget.Toast
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import ru.talrilix.school.R
import ru.talrilix.school.ui.main.MainActivity

/**
 * The content stays hidden until the Firebase ids are stored (MainActivity.checkSession): shows
 * it once they are, and tells the user when they could not be had.
 */
class TokenToastObserver(private val activity: MainActivity) : Observer<Boolean> {

    override fun onChanged(ready: Boolean?) {
        if (ready == true) {
            activity.binding.containerRoot.isVisible = true
        } else if (ready == false) {
            Toast.makeText(activity, R.string.unknown_error, Toast.LENGTH_SHORT).show()
        }
    }
}
