/*
 * Click handler that dismisses the given photo dialog on any click.
 */
package app.photo.ui

import android.view.View

class CloseClickListener(private val fragment: PhotoDetailFragment) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        fragment.dismiss()
    }
}
