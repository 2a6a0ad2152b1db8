/*
 * Teacher screen for a test lesson stage: it lists the stage's variants in a StageBookAdapter,
 * counts the pupils given each variant, and drives the start of the test. processCurrentStage
 * works as a step chain. Each call asks the presenter for the first missing piece (specification,
 * generated variants id, variants, saved distribution), and the view callbacks store each answer
 * on the current stage and call it again until allocator receives the allocation. The children
 * list filled by showChildInfo feeds the per-variant counts, the start button's visibility, the
 * allocation chains and the distribution DTO. Child screens (test preview, variant distribution)
 * share the flChildContent container, and isAvailable closes whichever is open.
 */
package app.lesson.stage.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.book.content.HistoryListener
import app.session.init.AppComponentHolder
import f.a.a.a.dialog.DialogBuilder
import f.a.a.a.dialog.ShowResourceMessageAction
import app.lesson.listener.EmptyLessonStageListener
import app.lesson.listener.StageListener
import app.lesson.ui.TestQuestionLoader
import app.pupil.distribution.DistributionStore
import app.lesson.variants.VariantDistributionFragment
import app.teststatistics.LessonStageFragment
import app.ui.component.ComponentAccessor
import f.a.a.a.n2.click.DebouncedClickListener
import app.auth.session.showMessage
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_lesson_stages.*
import moxy.ktx.moxyPresenter
import ru.talrilix.school.R
import ru.talrilix.school.library.book_content.model.ContentEntry
import ru.talrilix.school.library.model.ChildInfo
import ru.talrilix.school.library.model.Contact
import ru.talrilix.school.library.model.LessonStage
import ru.talrilix.school.library.model.LessonStage.State
import ru.talrilix.school.library.model.TeacherLessonModel
import ru.talrilix.school.library.model.testing_system.GeneratedVariant
import ru.talrilix.school.library.model.testing_system.Specification
import ru.talrilix.school.library.mvp.models.DistributionDTO
import app.lesson.conduction.TeacherLessonActivity2
import ru.talrilix.school.library.ui.lessons.teststages.TestStagesFragmentPresenter
import unnamed.LessonStageAddVariantListener

class TestStagesFragment : LessonStageFragment(), TestStagesView, ComponentAccessor,
    HistoryListener {

    /**
     * Built by the session component; onCreateView sets its lessonModel before the layout is
     * inflated.
     */
    val presenter: TestStagesFragmentPresenter by moxyPresenter {
        AppComponentHolder.getSessionComponent().getTestStagesFragmentPresenter()
    }

    /**
     * Set by setupAdapter from createStartTestController and null until then; the steps that use
     * it are skipped while it is null.
     */
    var allocator: TestQuestionLoader? = null

    private val disposables = CompositeDisposable()
    /**
     * Pupils as last reported by showChildInfo; variant numbers start at 1, and a pupil with
     * variant 0 is left out of every allocation.
     */
    private val children = ArrayList<ChildInfo>()

    lateinit var adapter: StageBookAdapter
    /**
     * Nullable copy of adapter, so onDestroy and setupAdapter can tell whether an adapter was ever
     * made without reading the lateinit property.
     */
    private var listAdapter: StageBookAdapter? = null

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // A missing argument becomes -1 for the model lookup.
        val lessonId = arguments?.getInt("LESSON_ID")
        presenter.lessonModel = TeacherLessonModel.getInstanceForLessonId(lessonId ?: -1)

        return inflater.inflate(R.layout.fragment_lesson_stages, container, false)
    }

    override fun onDestroy() {
        // Unhooks the adapter from the lesson model before the fragment goes away. If setupAdapter
        // never ran, there is no adapter and nothing is detached.
        listAdapter?.detachModel(teacherLessonModel)
        disposables.dispose()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // currentStageIndex is zero-based, so it is shown plus one; without a model the label
        // reads 0.
        tvStageNumber.text =
                getString(R.string.stage_num, (teacherLessonModel?.currentStageIndex ?: -1) + 1)

        // Both buttons use the same listener class, told apart only by the first argument, 0 here
        // and 1 for btnAddVariant.
        btnDistribute.setOnClickListener(LessonStageAddVariantListener(0, this))

        fabStartTest.show()
        fabStartTest.setOnClickListener(StartTestClickListener())

        btnAddVariant.setOnClickListener(LessonStageAddVariantListener(1, this))

        setupAdapter()
    }

    override fun createStageObserver(): StageListener = StageChangeObserver()

    /**
     * Closes any open child screen first, then replays a start tap so StartTestClickListener's
     * checks run as if the teacher had pressed it.
     */
    override fun onVariantsDistributed() {
        isAvailable()
        fabStartTest.callOnClick()
    }

    override fun onTestingFinished() {
        // Marks the distribution as sent so processCurrentStage moves past the save step; nothing
        // happens without a current stage.
        currentStage?.let {
            it.isDistributionSent = true
            processCurrentStage()
        }
    }

    override fun onHistoryChanged() {
        //not implemented
    }

    override fun onNavigationUpdate() {
        //not implemented
    }

    override fun onEntrySelected(contentEntry: ContentEntry) {
        //not implemented
    }

    override fun onDismiss() {
        //not implemented
    }

    @SuppressLint("SetTextI18n")
    override fun showSpecification(spec: Specification, startTest: Boolean) {
        currentStage?.let {
            // An existing specification is kept and only a missing one is filled in.
            if (it.specification == null) {
                it.specification = spec
            }

            adapter.setStage(it)
            // test duration in minutes, shown as "MM:00"
            val minutes = spec.getTestDuration().toString()
            // Pads to two digits and appends ":00". A 5-minute test shows "05:00" and a 45-minute
            // one "45:00"; three-digit durations keep all their digits.
            tvTime.text = (if (minutes.length < 2) "0$minutes" else minutes) + ":" + "0" + 0
            updateAddVariantButton()

            // Only a load started with the start flag resumes the step chain; otherwise just the
            // rows, timer and add button are refreshed.
            if (startTest) {
                processCurrentStage()
            }
        }
    }

    override fun setGeneratedVariantsId(generatedVariantId: Int) {
        currentStage?.let {
            // With a non-zero id stored, the next processCurrentStage step loads the variants
            // instead of generating them again.
            it.generatedVariantsId = generatedVariantId
            processCurrentStage()
        }
    }

    override fun showGeneratedVariants(variants: List<GeneratedVariant>) {
        currentStage?.let { stage ->
            stage.generatedVariants = variants
            processCurrentStage()
        }
    }

    override fun disableDistributeButton() {
        btnDistribute.isEnabled = false
    }

    override fun showChildInfo(it: MutableList<ChildInfo>) {
        children.clear()
        children += it
        // The start button is shown only when every listed pupil has a non-zero variant.
        fabStartTest.visibility = if (areAllChildrenUnallocated()) View.VISIBLE else View.GONE
        showVariantCounts()
    }

    /** The variants' rows count the pupils given each. */
    private fun showVariantCounts() {
        val chains = buildAllocation()
        // Counts are written only when there is one chain per adapter row. For example, 3 chains
        // against 3 rows update all three, while 2 chains against 3 rows leave the counts
        // unchanged.
        if (chains.size == adapter.quantities.size) {
            for (i in chains.indices) {
                adapter.quantities[i] = chains[i].size
            }
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * True only when the list is non-empty and no pupil has variant 0, meaning every pupil has a
     * variant; an empty list gives false.
     */
    fun areAllChildrenUnallocated(): Boolean {
        return children.isNotEmpty() && !children.any { it.variant == 0 }
    }

    override fun showError(message: String) {
        showMessage(message)
    }

    override fun showLoading() {
        progressBar.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        progressBar.visibility = View.GONE
    }

    /**
     * Returns true after removing the fragment shown in flChildContent and hiding the container,
     * and false when nothing was shown there.
     */
    override fun isAvailable(): Boolean {
        return childFragmentManager.findFragmentById(R.id.flChildContent)?.let {
            childFragmentManager.beginTransaction()
                    .remove(it)
                    .commit()
            flChildContent.visibility = View.GONE
            true
        } ?: false
    }

    /**
     * Builds one chain per variant, where index v holds the contacts of pupils with variant v+1.
     * With variantsCount 2 and pupil variants 1, 2, 2, 0, 3, the chains hold 1 and 2 contacts, and
     * the pupils with 0 and 3 are dropped. Without a current stage the list is empty.
     */
    fun buildAllocation(): MutableList<MutableList<Contact>> {
        val chains = ArrayList<MutableList<Contact>>()

        currentStage?.let { stage ->
            for (v in 0 until stage.variantsCount) {
                chains += ArrayList<Contact>()
            }

            children.forEach {
                val variantIndex = it.variant - 1
                if (variantIndex in chains.indices) {
                    chains[it.variant - 1] += it.child.contact
                }
            }
        }

        return chains
    }

    fun processCurrentStage() {
        // Runs one step per call; the conditions are checked in order, so a later step runs only
        // once every earlier piece is present on the stage.
        teacherLessonModel?.currentStage?.let { st ->
            when {
                // Loads with the start flag, so showSpecification calls back into this chain.
                st.specification == null -> presenter.loadTestSpec(st.bindingId, true)
                // An id of 0 means no variants are generated yet; StartTestClickListener resets it
                // to 0 to force generation again.
                st.generatedVariantsId == 0 -> presenter.generateVariants(st.specification.id, st.variantsCount)
                st.generatedVariants == null -> presenter.loadGeneratedVariants(st.generatedVariantsId)
                // Saved once per stage; onTestingFinished sets the sent flag that ends this step.
                !st.isDistributionSent -> presenter.saveDistribution(st.generatedVariantsId, makeDistributionDto())
                st.state === State.ALLOCATING_STUDENTS -> {
                    allocator?.let {
                        // The first argument is the inverse of the model's preview flag.
                        it.deliver(!it.model.isPreview, buildAllocation(), true)
                    }
                }
                else -> {
                    //do nothing
                }
            }
        }
    }

    /**
     * Groups pupil user ids by variant number, then adds one entry per variant that has pupils,
     * paired with the generated variant at the same zero-based index. For example, pupils with
     * variants 1, 2, 2 (users 7, 8, 9) give entries for generatedVariants[0] with [7] and
     * generatedVariants[1] with [8, 9].
     */
    private fun makeDistributionDto(): DistributionDTO {
        val dto = DistributionDTO()

        currentStage?.let { stage ->
            val vars = stage.generatedVariants

            val chains = HashMap<Int, MutableList<Int>>()
            children.forEach {
                chains.getOrPut(it.variant) { ArrayList() }.add(it.child.contact.userId)
            }
            var i = 0
            // Only variant numbers 1 to variantsCount are sent; pupils with 0 or a higher number
            // are left out.
            while (i < stage.variantsCount) {
                chains[i + 1]?.let { contacts ->
                    if (contacts.isNotEmpty()) {
                        (dto.variants as MutableList).add(DistributionDTO.VariantDTO(vars[i].id, contacts))
                    }
                }
                i++
            }
        }

        return dto
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun updateAddVariantButton() {
        currentStage?.let {
            val testingSystemTest = it.isTestingSystemTest
            val v = it.variantsCount
            val possibleVariantsCount = it.specification?.possibleVariantsCount ?: 0L

            // The button shows only for testing-system tests below the specification's limit. With
            // 3 variants and a limit of 5 it is visible; without a specification the limit is 0,
            // so it stays hidden.
            val showAddButton = testingSystemTest && v < possibleVariantsCount && it.isTestingSystemTest
            btnAddVariant.visibility = if (showAddButton) View.VISIBLE else View.GONE
        }
    }

    /**
     * Rebuilds the list, counts and start controller for the current stage; does nothing when
     * there is no stage.
     */
    fun setupAdapter() {
        currentStage?.let { stage ->
            tvStageNumber.text =
                    getString(R.string.stage_num, (teacherLessonModel?.currentStageIndex ?: -1) + 1)
            children.clear()
            updateAddVariantButton()

            // The previous adapter, if any, is detached before the new adapter's stats observer is
            // registered with the model.
            listAdapter?.detachModel(teacherLessonModel)
            // Row taps open the variant distribution only when the presenter reports conduction as
            // enabled; otherwise the adapter gets no select handler.
            val variantSelectHandler =
                    if (presenter.isConductionEnabled()) VariantSelectHandler(this) else null
            adapter = StageBookAdapter(requireContext(), variantSelectHandler, BookItemClickHandler(this))
            listAdapter = adapter

            teacherLessonModel?.registerObserver(adapter.statsObserver)
            currentStage?.let {
                adapter.setStage(it)
                // Stats are shown only for stages that are not testing-system tests.
                adapter.showStats = !it.isTestingSystemTest
                rvStages.layoutManager = LinearLayoutManager(context)
                rvStages.adapter = adapter
            }

            fabStartTest.show()

            allocator = createStartTestController()

            if (stage.isTestingSystemTest) {
                // Loaded without the start flag, so showSpecification fills the rows and timer but
                // does not start the step chain.
                presenter.loadTestSpec(stage.bindingId)
            }
        }
    }

    /**
     * pos is the zero-based row; it is published on DistributionStore.variantSubject before the
     * fragment is shown. The host activity must be a TeacherLessonActivity2, or the cast throws
     * ClassCastException.
     */
    fun showVariantChildren(pos: Int) {
        currentStage?.let { stage ->
            DistributionStore.variantSubject.onNext(pos)

            val lesson = (activity as TeacherLessonActivity2).lessonTemplateId
            childFragmentManager.beginTransaction()
                    .replace(
                            R.id.flChildContent,
                            VariantDistributionFragment.newInstance(
                                    lesson,
                                    stage,
                                    children),
                            null)
                    .commit()

            flChildContent.visibility = View.VISIBLE
        }
    }

    /**
     * Returned by createStageObserver; keeps the adapter bound to whichever stage is current after
     * a transition.
     */
    private inner class StageChangeObserver : EmptyLessonStageListener() {
        override fun onStageTransition(from: Int, stageFrom: LessonStage, stageTo: LessonStage, flag: Boolean) {
            adapter.setStage(stageTo)
        }

        override fun onStageStateChanged(
                stage: LessonStage,
                from: State,
                to: State,
                complete: Boolean) {
            if (from === State.ALLOCATING_STUDENTS &&
                    to === State.DOING_TEST &&
                    stage.isTestingSystemTest) {
                adapter.setStage(stage)
                // The rows count again the pupils given each variant (setStage starts them from 0);
                // the start button stays as it was.
                showVariantCounts()
            }
        }
    }

    private inner class StartTestClickListener : DebouncedClickListener() {
        override fun onDebouncedClick(v: View) {
            // Taps do nothing unless pupils are still being allocated.
            if (teacherLessonModel?.currentStage?.state !== State.ALLOCATING_STUDENTS) {
                return
            }

            if (areAllChildrenUnallocated()) {
                currentStage?.let {
                    if (it.isTestingSystemTest) {
                        // Clearing both fields restarts the chain at generateVariants, so fresh
                        // variants are generated on each start.
                        it.generatedVariants = null
                        it.generatedVariantsId = 0

                        processCurrentStage()
                    } else {
                        // Stages that are not testing-system tests skip the presenter and pass the
                        // allocation straight to allocator.
                        allocator?.load(true, buildAllocation(), activity)
                    }
                }
            } else {
                // When some pupil has no variant, or no pupils are listed, a message dialog is
                // shown instead of starting.
                val action = ShowResourceMessageAction(R.string.dialog_start_test_message)
                context?.let { action.invoke(DialogBuilder(it)) }
            }
        }
    }

    companion object
}
