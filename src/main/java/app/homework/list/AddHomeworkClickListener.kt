/*
 * On a click, publishes the presenter's schedule item paired with null on the homework bus. Does
 * nothing while params or its schedule item is null.
 */
package app.homework.list

import android.view.View

class AddHomeworkClickListener(private val fragment: HomeworkListFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        fragment.presenter.apply {
            params?.scheduleItem?.let {
                homeworkBus.scheduleHomeworkPairs.onNext(it to null)
            }
        }
    }
}
