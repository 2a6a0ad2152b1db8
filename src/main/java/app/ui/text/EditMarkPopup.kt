/*
 * Shows a focusable popup holding an EditMarkWidget, whose ErrorView listener receives each grade
 * value the user picks. Each non-empty value becomes a MarkDTO built from the presenter's selected
 * pair and control form. It is sent through the presenter's repository, and the result goes on the
 * main thread to MarkSuccessHandler or MarkErrorHandler. The popup then closes itself 400 ms
 * later, and the content's natural size is measured at construction for callers that place it.
 */
package app.ui.text

import android.content.Context
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import melbevo.view.ErrorView
import mark.presenter.callback.MarkErrorHandler
import mark.presenter.callback.MarkSuccessHandler
import app.auth.session.retryObservableOnSslError
import ru.talrilix.school.R
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.journal.core.model.ControlFormDTO
import ru.talrilix.school.library.journal.core.model.MarkDTO
import ru.talrilix.school.library.journal.mark.core.model.GradeOriginDTO
import ru.talrilix.school.library.journal.mark.core.presenter.EditMarkModePresenter
import ru.talrilix.school.library.journal.ui.widgets.EditMarkWidget

class EditMarkPopup(context: Context,
                    controlForm: ControlFormDTO,
                    private val presenter: EditMarkModePresenter
) : ThemedPopupWindow(context) {

    /**
     * Natural width and height of cl_container, measured once in init with no limits; they do not
     * follow later layout changes.
     */
    val contentWidth: Int
    val contentHeight: Int

    init {
        val rootView = View.inflate(context, R.layout.dialog_set_mark, null)

        val container = rootView.findViewById<View>(R.id.cl_container)
        val editMarkWidget = rootView.findViewById<View>(R.id.editMarkWidget) as EditMarkWidget
        editMarkWidget.listener = object : ErrorView {
            override fun showError3(error: String?) {
                // An empty value means the choice was cleared or the text emptied, so nothing is
                // sent and the popup stays open.
                if (error.isNullOrEmpty()) return
                val mark = MarkDTO()
                mark.date = presenter.selectedPair.scheduleItem?.dottedFormatDate
                val selectedControlForm = presenter.controlForm
                // Without a control form no mark is built: the case is logged under the SET_MARK
                // tag, and the view state shows an error message below.
                val newMark: MarkDTO? = if (selectedControlForm == null) {
                    Tags.e("\u041f\u0440\u0438 \u0441\u043e\u0437\u0434\u0430\u043d\u0438\u0438 \u043e\u0446\u0435\u043d\u043a\u0438 \u043e\u043a\u0430\u0437\u0430\u043b\u043e\u0441\u044c, \u0447\u0442\u043e \u043d\u0435 \u0432\u044b\u0431\u0440\u0430\u043d\u0430 \u0444\u043e\u0440\u043c\u0430 \u043a\u043e\u043d\u0442\u0440\u043e\u043b\u044f",
                            "SET_MARK")
                    null
                } else {
                    mark.setControlForm(selectedControlForm)
                    // Missing profile or schedule data fall back to 0, so the mark is still sent,
                    // carrying zero ids.
                    mark.studentProfileId = presenter.selectedPair.studentProfile?.id ?: 0
                    mark.teacherId = presenter.selectedPair.scheduleItem?.teacherId ?: 0
                    mark.subjectId = presenter.selectedPair.scheduleItem?.subjectId ?: 0
                    mark.groupId = presenter.selectedPair.scheduleItem?.groupId ?: 0
                    mark.scheduleLessonId = presenter.selectedPair.scheduleItem?.id ?: 0L
                    // The raw value string becomes the mark's only grade origin, paired with
                    // mark.gradeSystemId as it stands after setControlForm.
                    mark.gradeOrigins = listOf(GradeOriginDTO(mark.gradeSystemId, error))
                    mark
                }
                if (newMark != null) {
                    // Only marks without an id are sent as new ones
                    if (newMark.id == null) {
                        presenter.viewState.showLoading()
                        val disposable = presenter.interactor.repository.createMark(newMark).retryObservableOnSslError()
                                .observeOn(presenter.schedulers.mainThread())
                                .subscribe(MarkSuccessHandler(presenter), MarkErrorHandler(presenter))
                        presenter.compositeDisposable.add(disposable)
                    }
                } else {
                    presenter.viewState
                            .showError("\u041f\u0440\u043e\u0438\u0437\u043e\u0448\u043b\u0430 \u043e\u0448\u0438\u0431\u043a\u0430, \u043f\u043e\u043f\u0440\u043e\u0431\u0443\u0439\u0442\u0435 \u0435\u0449\u0435 \u0440\u0430\u0437.")
                }
                // Runs on every non-empty value, whether the request was sent, skipped or never
                // built, so the popup always closes 400 ms later.
                Handler().postDelayed(DismissRunnable(this@EditMarkPopup), 400)
            }
        }
        editMarkWidget.setGradeSystemType(controlForm.gradeSystem?.type)
        isFocusable = true
        contentView = rootView
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        // UNSPECIFIED in both directions gives the content's natural size before the popup is
        // attached to any window.
        container.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        contentWidth = container.measuredWidth
        contentHeight = container.measuredHeight
    }

}
