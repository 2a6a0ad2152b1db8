package app.lesson.stage.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.book.content.HistoryListener
import app.session.init.AppComponentHolder
import app.lesson.listener.EmptyLessonStageListener
import app.lesson.listener.StageListener
import app.lesson.modal.UiUtils
import app.pupil.distribution.DistributionStore
import app.teststatistics.LessonStageFragment
import moxy.ktx.moxyPresenter
import ru.talrilix.school.R
import ru.talrilix.school.library.book_content.model.ContentEntry
import ru.talrilix.school.library.model.ChildInfo
import ru.talrilix.school.library.model.TeacherLessonModel
import ru.talrilix.school.library.model.testing_system.GeneratedVariant
import ru.talrilix.school.library.model.testing_system.Specification
import unnamed.StageVariantClickListener

/**
 * Teacher-side screen listing the stages of a test lesson; stage data comes from currentStage and
 * teacherLessonModel of the base class.
 */
class TestStagesFragment : LessonStageFragment(), TestStagesView, HistoryListener {
    private var lastAdapter: StageBookAdapter? = null
    private lateinit var adapter: StageBookAdapter

    private val presenter by moxyPresenter {
        AppComponentHolder.getAppComponent().testStagesPresenter
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both buttons share one listener class; 0 and 1 tell the listener which button was
        // pressed.
        requireView().findViewById<Button>(R.id.btnDistribute)
            .setOnClickListener(StageVariantClickListener(0, this))
        requireView().findViewById<Button>(R.id.btnAddVariant)
            .setOnClickListener(StageVariantClickListener(1, this))

        setupAdapter()
    }

    /**
     * This screen does not react to stage changes itself, so it supplies a listener that does
     * nothing.
     */
    override fun createStageObserver(): StageListener = EmptyLessonStageListener()

    /**
     * Настройка адаптера в зависимости от типа тестирования: со статистикой или без
     */
    fun setupAdapter() {
        updateAddVariantButton()

        // The previous adapter's stats observer is removed before a new one is registered, so
        // repeated calls never leave several adapters observing the same model.
        lastAdapter?.detachModel(teacherLessonModel)
        // Throws if the fragment is not attached to a context.
        val ctx = context!!
        lastAdapter =
            StageBookAdapter(
                ctx, null,
                { position, item ->
                    DistributionStore.variantPreviewSubject.onNext(
                        DistributionStore.VariantPreviewData(position + 1, item)
                    )
                }
            ).also {
                adapter = it
                teacherLessonModel?.registerObserver(it.statsObserver)
                // Without a current stage the adapter is created but not attached to the list.
                currentStage?.let { stage ->
                    adapter.setStage(stage)
                    // Statistics are shown only for stages that are not testing-system tests.
                    adapter.showStats = !stage.isTestingSystemTest
                    requireView().findViewById<RecyclerView>(R.id.rvStages).layoutManager =
                        LinearLayoutManager(context)
                    requireView().findViewById<RecyclerView>(R.id.rvStages).adapter = adapter
                }
            }

        currentStage?.let {
            // Only testing-system tests have a specification; it is loaded by the stage's binding
            // id and comes back through showSpecification.
            if (it.isTestingSystemTest) presenter.loadTestSpec(it.bindingId)
        }
    }

    override fun showGeneratedVariants(variants: List<GeneratedVariant>) {
        currentStage?.setGeneratedVariants(variants)
    }

    override fun setGeneratedVariantsId(generatedVariantId: Int) {
        currentStage?.setGeneratedVariantsId(generatedVariantId)
    }

    override fun showSpecification(spec: Specification, startTest: Boolean) {
        currentStage?.let { stage ->
            if (stage.specification == null) {
                stage.setSpecification(spec)
            }
            adapter.setStage(stage)
            updateAddVariantButton()
        }
    }

    override fun disableDistributeButton() {
        requireView().findViewById<Button>(R.id.btnDistribute)
            .isEnabled = false
    }

    override fun onHistoryChanged() {
        // заглушка
    }

    override fun showChildInfo(it: MutableList<ChildInfo>) {
        // заглушка
    }

    override fun onVariantsDistributed() {
        // заглушка
    }

    override fun onTestingFinished() {
        // заглушка
    }

    override fun showError(message: String) {
        UiUtils.showMessage(message)
    }

    override fun showLoading() {
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
    }

    override fun hideLoading() {
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The presenter's model is chosen here, before the view exists, from the LESSON_ID
        // argument; without that argument the id passed is -1.
        presenter.teacherLessonModel = TeacherLessonModel.getInstanceForLessonId(
            arguments?.getInt("LESSON_ID") ?: -1
        )
        return inflater.inflate(R.layout.fragment_lesson_preview_stages_tablet, container, false)
    }

    fun updateAddVariantButton() {
        currentStage?.let { stage ->
            val testingSystemTest = stage.isTestingSystemTest
            val variantsCount = stage.variantsCount
            // With no specification the limit is 0, so the button stays hidden.
            val possibleVariantsCount = stage.specification?.possibleVariantsCount ?: 0L
            // The button shows only for testing-system tests while fewer variants exist than the
            // specification allows, e.g. 2 of 5. The test flag is checked twice, with the same
            // result.
            val addVariantVisible =
                testingSystemTest && variantsCount < possibleVariantsCount && stage.isTestingSystemTest
            requireView().findViewById<Button>(R.id.btnAddVariant)
                .visibility = if (addVariantVisible) View.VISIBLE else View.INVISIBLE
        }
    }

    override fun onDestroy() {
        // Throws if setupAdapter never ran, because adapter is lateinit.
        adapter.detachModel(teacherLessonModel)
        super.onDestroy()
    }

    override fun onNavigationUpdate() {
        // заглушка
    }

    override fun onDismiss() {
        // заглушка
    }

    override fun onEntrySelected(contentEntry: ContentEntry) {
        // заглушка
    }

    companion object
}
