/*
 * Retry handler that hides the error block and asks the fragment's presenter to show the image
 * again.
 */
package app.photo.ui

import android.view.View
import android.widget.LinearLayout
import app.auth.session.makeInvisible
import ru.talrilix.school.R

class RetryClickListener(private val fragment: PhotoDetailFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        fragment.view?.findViewById<LinearLayout>(R.id.llLoadingError)
            ?.makeInvisible(true)
        fragment.presenter.showImage()
    }
}
