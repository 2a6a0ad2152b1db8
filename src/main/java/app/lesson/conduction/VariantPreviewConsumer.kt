/*
 * Shows a test variant preview when an RxJava source emits DistributionStore.VariantPreviewData.
 * It builds a TestPreviewFragment from the variant, the stage item's content entry and the
 * lesson's preview flag. It then swaps that fragment into the preview layout and routes back
 * presses to the preview dismiss listener.
 */
package app.lesson.conduction

import androidx.fragment.app.commit
import app.lesson.stage.ui.TestPreviewFragment
import app.pupil.distribution.DistributionStore
import io.reactivex.functions.Consumer
import ru.talrilix.school.R
import ru.talrilix.school.library.model.content_fragment_data.BookItemContentFragmentData
import ru.talrilix.school.library.ui.lesson.TeacherLessonActivity

class VariantPreviewConsumer(
    private val activity: TeacherLessonActivity
) : Consumer<Any> {
    override fun accept(variantPreviewData: Any) {
        val previewData = variantPreviewData as DistributionStore.VariantPreviewData
        val fragment =
            TestPreviewFragment.newInstance(
                previewData.variant,
                BookItemContentFragmentData(
                    previewData.stageItem
                ).contentEntry,
                activity.lessonModel.isPreview
            )
        // An earlier preview found under this fixed tag is removed in its own commit, which is
        // queued before the commit that adds the new one.
        val previewTag = "VARIANT_PREVIEW_TAG"
        val prevPreview = activity.supportFragmentManager
            .findFragmentByTag(previewTag)
        if (prevPreview != null) {
            activity.supportFragmentManager.commit {
                remove(prevPreview)
            }
        }
        activity.supportFragmentManager.commit {
            add(
                R.id.testStagesPreviewLayout,
                fragment,
                previewTag
            )
        }
        activity.backCallback = activity.previewDismissListener
    }
}
