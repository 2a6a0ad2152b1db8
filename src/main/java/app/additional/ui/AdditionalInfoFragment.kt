/*
 * Shows a material's additional details in a text panel and a list of education areas. Once the
 * view is created, the fragment wires the list adapter and asks the presenter to load info for the
 * material id and type taken from its arguments. The presenter comes from the session component
 * through moxy and drives the screen back through AdditionalInfoView. It toggles the content
 * container, shows dialog messages, or fills every field and the list at once. The callbacks write
 * to the adapter and the synthetic views, so they rely on onViewCreated having run first.
 */
package app.additional.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import app.session.init.AppComponentHolder
import f.a.a.a.dialog.DialogBuilder
import f.a.a.a.dialog.ShowTextAction
import app.additional.view.AdditionalInfoView
import app.additional.model.AdditionalInfoViewModel
import app.additionalinfo.ui.AdditionalInfoAdapter
import app.material.model.EducationAreaViewModel
import app.auth.session.renderText
import app.ui.rx.ClickAwareFragment
import app.ui.rx.ScreenOrientation
import kotlinx.android.synthetic.main.library_additional_info.*
import moxy.ktx.moxyPresenter
import ru.talrilix.school.R

class AdditionalInfoFragment : ClickAwareFragment(), AdditionalInfoView {

    /**
     * UNSET leaves the screen orientation unchanged for this fragment.
     */
    override fun getOrientation(): ScreenOrientation = ScreenOrientation.UNSET

    /**
     * moxy creates the presenter lazily and keeps it across configuration changes, so a reload on
     * recreation reuses the same instance.
     */
    private val presenter by moxyPresenter {
        AppComponentHolder.getSessionComponent().getAdditionalInfoPresenter()
    }

    /**
     * This is assigned in onViewCreated; a showAdditionalInfo call before that would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: ListAdapter<EducationAreaViewModel, AdditionalInfoAdapter.InfoViewHolder>

    override fun showMessage(message: String) {
        // When the fragment is detached the context is null and the message is dropped without a
        // dialog.
        context?.let {
            ShowTextAction(message).invoke(DialogBuilder(it))
        }
    }

    override fun showContent() {
        additionalInfo.visibility = View.VISIBLE
    }

    override fun hideContent() {
        additionalInfo.visibility = View.GONE
    }

    override fun showAdditionalInfo(viewModel: AdditionalInfoViewModel) {
        // The new list replaces the previous one, and ListAdapter diffs it on a background thread
        // before updating rows.
        adapter.submitList(viewModel.educationAreas)

        // Each field is rendered twice with the same string, once into its label view with true
        // and once into its value view with false.
        tvStudyingLevelLabel.renderText(viewModel.studyLevel, true)
        tvStudyingLevel.renderText(viewModel.studyLevel, false)

        // The numeric id is converted to a string so it can share the text rendering path with the
        // other fields.
        tvIdLabel.renderText(viewModel.id.toString(), true)
        tvId.renderText(viewModel.id.toString(), false)

        tvCreatedAtLabel.renderText(viewModel.createdAt, true)
        tvCreatedAt.renderText(viewModel.createdAt, false)

        tvUpdatedAtLabel.renderText(viewModel.updatedAt, true)
        tvUpdatedAt.renderText(viewModel.updatedAt, false)

        tvUploadedByLabel.renderText(viewModel.uploadedBy, true)
        tvUploaded.renderText(viewModel.uploadedBy, false)

        tvAuthorLabel.renderText(viewModel.author, true)
        tvAuthor.renderText(viewModel.author, false)

        tvPublisherNameLabel.renderText(viewModel.publisherName, true)
        tvPublisherName.renderText(viewModel.publisherName, false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view is not attached to the container here because the fragment manager adds it
        // itself.
        return inflater.inflate(R.layout.library_additional_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is recreated with every new view, so the previous list is gone until the
        // presenter delivers data again.
        adapter = AdditionalInfoAdapter()
        educationMetadata.layoutManager = LinearLayoutManager(context)
        educationMetadata.adapter = adapter
        // Load the info for the material passed in the arguments
        arguments?.let {
            // A missing MATERIAL_ID reads as 0, while a missing MATERIAL_TYPE throws. Without
            // arguments, nothing is loaded.
            presenter.loadAdditionalInfo(it.getLong("MATERIAL_ID"), it.getString("MATERIAL_TYPE")!!)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
