/*
 * Hosts the subject filter screen: a searchable list of subjects with reset, back and apply
 * actions, all delegating to the Moxy presenter. onViewCreated wires the adapter, a debounced
 * search stream and the click handlers. The presenter then calls back through the view methods to
 * fill the list and switch the reset and apply buttons. Leaving by back or through isAvailable
 * marks changes unapplied, while apply marks them applied and saves before leaving.
 */
package app.library.filter.subject.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.session.init.AppComponentHolder
import app.di2.AppComponent
import app.auth.session.lazyFromAppComponent
import library.filters.model.SubjectViewModel
import app.library.filter.subject.contract.SubjectsFilterView
import app.library.filter.subject.ui.adapter.SubjectsAdapter
import app.auth.session.setVisible
import app.auth.session.showToast
import app.ui.component.ComponentAccessor
import app.ui.rx.ClickAwareFragment
import com.jakewharton.rxbinding3.appcompat.queryTextChangeEvents
import kotlinx.android.synthetic.main.library_fragment_subjects_filter.*
import moxy.ktx.moxyPresenter
import ru.talrilix.school.R
import ru.talrilix.school.library.library.filters.subject.core.presenter.SubjectsFilterPresenter
import java.util.concurrent.TimeUnit

class SubjectsFilterFragment : ClickAwareFragment(), SubjectsFilterView, ComponentAccessor {

	/**
	 * Built from the session component; the moxyPresenter delegate keeps the instance across view
	 * recreation.
	 */
	val presenter by moxyPresenter { AppComponentHolder.getSessionComponent().getSubjectsFilterPresenter() }

	private val syncComponent by lazyFromAppComponent { getSyncComponent() }

	private lateinit var subjectsAdapter: SubjectsAdapter

	/**
	 * Behaves like the back button: changes are flagged unapplied before going back, then true is
	 * returned.
	 */
	override fun isAvailable(): Boolean {
		presenter.filterProvider.setChangesApplied(false)
		presenter.goBack()
		return true
	}

	override fun showSubjects(viewModels: List<SubjectViewModel>) {
		// An empty list only hides the recycler; the adapter keeps its previous items.
		if(viewModels.isEmpty()) {
			recyclerView.visibility = View.GONE
		} else {
			subjectsAdapter.submitList(viewModels)
			recyclerView.visibility = View.VISIBLE
		}
	}

	override fun setResetDisabled() {
		reset.setTextColor(resources.getColor(R.color.gray_ea))
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
			= inflater.inflate(R.layout.library_fragment_subjects_filter, container, false)

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		// The adapter is created here, and showSubjects relies on this lateinit field being set.
		subjectsAdapter = SubjectsAdapter(SubjectCheckToggler(presenter))

		recyclerView.layoutManager = LinearLayoutManager(view.context)
		recyclerView.adapter = subjectsAdapter

		// skipInitialValue ignores the text present at subscription, and debounce waits for 150 ms
		// without changes, so typing "abc" quickly yields one query. Results arrive on the main
		// thread, and the subscription is disposed on destroy.
		svSubjects.queryTextChangeEvents()
				.skipInitialValue()
				.map(QueryTextMapper)
				.debounce(150, TimeUnit.MILLISECONDS)
				.observeOn(syncComponent.mainThread())
				.subscribe(QueryChangeListener(this))
				.disposeOnDestroy()

		reset.onClick { presenter.resetFilter() }

		back.onClick {
			presenter.filterProvider.setChangesApplied(false)
			presenter.goBack()
		}

		// The applied flag is set and the state saved before navigating away.
		applyChangesBtn.onClick {
			presenter.filterProvider.setChangesApplied(true)
			presenter.saveState()
			presenter.goBack()
		}
	}

	override fun setResetEnabled() {
		reset.setTextColor(resources.getColor(R.color.common_blue))
	}

	override fun showApplyButton() {
		applyChangesBtn.setVisible(true)
	}

	override fun hideApplyButton() {
		applyChangesBtn.setVisible(false)
	}

	override fun showError(message: String) {
		showToast(message)
	}

	/**
	 * Loading only hides the list; this screen shows no separate progress indicator.
	 */
	override fun showLoading() {
		recyclerView.visibility = View.GONE
	}

	override fun hideLoading() {
		recyclerView.visibility = View.VISIBLE
	}

	companion object
}
