/*
 * Runs the technical-support request screen. It observes the view model's state and turns each
 * update into a progress dialog, a captcha image, role and request-type dropdown contents, a
 * message dialog or an error. When the screen starts, it either asks for the user's data (logged
 * in) or loads a captcha and the anonymous dropdown. Role updates refill roleNames and typeNames
 * through populateTypes, then setupRoleDropdown binds the adapters. Files picked by the user come
 * back through onActivityResult. They are checked and appended to attachments, and a copy of that
 * list is pushed into attachmentsAdapter.
 */
package ru.talrilix.school.ui.common.tech_support

import app.auth.session.setOnSingleClickListener
import app.auth.session.setVisible
import app.auth.session.setupHideKeyboard

import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.util.Base64
import android.widget.ArrayAdapter
import androidx.lifecycle.Observer
import tech_support.AttachmentBindingInflater
import tech_support.AttachmentFilter
import tech_support.AttachmentItemSetup
import tech_support.FragmentCallbackInvoker
import tech_support.ParentInflaterProvider
import tech_support.RemoveItemRef
import tech_support.TechSupportViewModel
import app.auth3.UserPreferences
import app.ui.adapter.DelegateAdapter
import app.resources.BaseFragment
import app.ui.util.MimeTypes
import by.kirich1409.viewbindingdelegate.viewBinding
import coil.load
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.talrilix.school.R
import ru.talrilix.school.data.model.network.captcha.Captcha
import ru.talrilix.school.data.model.ui.tech_support.AttachmentUiModel
import ru.talrilix.school.databinding.FragmentTechSupportBinding
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import app.ui.adapter.Identifiable
import ru.talrilix.school.databinding.ItemAttachmentBinding

class TechSupportFragment: BaseFragment<TechSupportViewModel>(R.layout.fragment_tech_support) {
    companion object {

        /**
         * The role dropdown's click listener turns an item position into a key from this list, so
         * the order here must match the row order of the role entries. Position 4 gives
         * "not_auth", which populateTypes ignores, so both lists stay empty.
         */
        private val roleKeys = listOf("student", "parent", "teacher", "school_admin", "not_auth")
    }

    override val viewModel: TechSupportViewModel by viewModel()
    val binding: FragmentTechSupportBinding by viewBinding()
    val userPreferences: UserPreferences by inject()

    @JvmField val roleNames = ArrayList<String>()
    @JvmField val typeNames = ArrayList<String>()
    /**
     * Set only when a state update carries a captcha. The fragment keeps the latest captcha here.
     */
    @JvmField var captchaShown = false
    @JvmField var captcha: Captcha? = null
    var onClose: (() -> Unit)? = null
    /**
     * Counts automatic captcha reloads made because an image could not be decoded.
     */
    private var captchaRetries = 0

    /**
     * Built lazily on first use. The item setup receives a reference to this fragment.
     */
    internal val attachmentsAdapter by lazy {
        DelegateAdapter(
            adapterDelegateViewBinding<AttachmentUiModel, Identifiable, ItemAttachmentBinding>(
                AttachmentBindingInflater,
                AttachmentFilter,
                ParentInflaterProvider,
                AttachmentItemSetup(RemoveItemRef(this))
            )
        )
    }
    /**
     * The attachment list this fragment owns. Its contents reach the adapter only as the copy made
     * by toList().
     */
    @JvmField val attachments = ArrayList<AttachmentUiModel>()

    override fun bindViewModel() {
        // Tied to the view lifecycle, so updates stop once the view is destroyed. The branches are
        // independent, so one state can show a captcha, fill the dropdowns and report a message at
        // the same time.
        viewModel.stateLiveData.observe(viewLifecycleOwner, Observer { state ->
            if (state.isLoading) showProgressDialog(requireContext()) else dismissProgressDialog()

            if (state.captcha != null) {
                captchaShown = true
                captcha = state.captcha
                binding.tvCaptchaTitle.setVisible(true)
                binding.captchaLayout.setVisible(true)
                binding.ivCaptcha.setVisible(true)
                // Clears any answer typed for the previous captcha.
                binding.etCaptcha.text?.clear()
                val decodedString = Base64.decode(captcha?.imageBase64, Base64.DEFAULT)
                // decodeByteArray returns null when the bytes are not a decodable image, which
                // leads to the reload branch below.
                val decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)
                if (decodedByte != null) {
                    binding.ivCaptcha.load(decodedByte)
                    binding.btnRepeat.setVisible(false)
                } else {
                    // after two failed reloads the user has to retry manually
                    if (captchaRetries >= 2) {
                        binding.btnRepeat.setVisible(true)
                    } else {
                        // Worked case: the first undecodable image moves the counter from 0 to 1
                        // and reloads, and the second moves it to 2 and reloads. A third failure
                        // shows the repeat button instead.
                        captchaRetries++
                        viewModel.loadCaptcha()
                    }
                }
            }

            if (state.userRoles != null) {
                val (effectiveRole, roles) = state.userRoles
                // Both lists are cleared once before the loop, so the types of every returned role
                // pile up in order. For example, roles ["teacher", "parent"] give the teacher
                // entries followed by the parent entries.
                roleNames.clear()
                typeNames.clear()
                roles.forEach { role ->
                    populateTypes(role)
                }
                setupRoleDropdown(effectiveRole)
            }

            // A success with a non-empty message opens a dialog with a callback into this
            // fragment. A failure with a message shows an error. A success with no message shows
            // nothing.
            if (state.isSuccess && !state.errorMessage.isNullOrEmpty())
                showMessageDialog(requireContext(), state.errorMessage, FragmentCallbackInvoker(this))

            if (!state.isSuccess && !state.errorMessage.isNullOrEmpty())
                showError(state.errorMessage)
        })
    }

    override fun initViews() {
        binding.etDescription.setupHideKeyboard(requireContext())
        binding.etName.setupHideKeyboard(requireContext())
        binding.etEmail.setupHideKeyboard(requireContext())
        binding.etCaptcha.setupHideKeyboard(requireContext())

        // if user is logged in
        if (userPreferences.isLoggedIn) {
            binding.etName.setText(userPreferences.userName)
        }
        // Signed-in users pick a request type, while anonymous users pick a role (see the role
        // views below). Each group of views is shown for only one of these cases.
        binding.tvTypeTitle.setVisible(userPreferences.isLoggedIn)
        binding.typeLayout.setVisible(userPreferences.isLoggedIn)

        // The position indexes roleKeys directly, so a list longer than five roles would throw.
        // The lists are cleared first because populateTypes only appends.
        binding.spinnerRole.setOnItemClickListener { _, _, position, _ ->
            val key = roleKeys[position]
            roleNames.clear()
            typeNames.clear()

            populateTypes(key)
        }

        // if user is not logged in
        binding.tvRoleTitle.setVisible(userPreferences.isLoggedIn.not())
        binding.roleLayout.setVisible(userPreferences.isLoggedIn.not())

        // The repeat button and a tap on the image both request a fresh captcha.
        binding.btnRepeat.setOnSingleClickListener {
            viewModel.loadCaptcha()
        }

        binding.ivCaptcha.setOnSingleClickListener {
            viewModel.loadCaptcha()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // load user data if logged in
        if (userPreferences.isLoggedIn) {
            // The signed-in path expects the loaded state to carry userRoles. The anonymous path
            // passes "not_auth", which maps to no preset role text.
            viewModel.loadUserData()
        } else {
            viewModel.loadCaptcha()
            setupRoleDropdown("not_auth")
        }
    }

    /**
     * Appends to roleNames and typeNames without clearing them. An organisation type of "spoType"
     * switches each role to its alternate name array. A null key, an unknown key or "not_auth"
     * leaves both lists unchanged.
     */
    fun populateTypes(roleKey: String?) {
        val spo = userPreferences.orgType == "spoType"
        when (roleKey) {
            "student" -> {
                roleNames.addAll(resources.getStringArray(R.array.tech_support_parent_student_types))
                typeNames.addAll(
                    resources.getStringArray(
                        if (spo) R.array.tech_support_student_types_name_SPO else R.array.tech_support_student_types_name
                    )
                )
            }
            "parent" -> {
                roleNames.addAll(resources.getStringArray(R.array.tech_support_parent_student_types))
                typeNames.addAll(
                    resources.getStringArray(
                        if (spo) R.array.tech_support_parent_types_name_SPO else R.array.tech_support_parent_types_name
                    )
                )
            }
            "teacher" -> {
                roleNames.addAll(resources.getStringArray(R.array.tech_support_teacher_types))
                typeNames.addAll(
                    resources.getStringArray(
                        if (spo) R.array.tech_support_teacher_types_name_SPO else R.array.tech_support_teacher_types_name
                    )
                )
            }
            "school_admin" -> {
                roleNames.addAll(resources.getStringArray(R.array.tech_support_admin_types))
                typeNames.addAll(
                    resources.getStringArray(
                        if (spo) R.array.tech_support_admin_types_name_SPO else R.array.tech_support_admin_types_name
                    )
                )
            }
        }
    }

    fun setupRoleDropdown(roleKey: String) {
        // A new type adapter over the current typeNames is created on every call, so it should run
        // after the lists are filled.
        val typeAdapter = ArrayAdapter(requireContext(), R.layout.dropdown_menu_popup_item, typeNames)
        binding.spinnerType.setAdapter(typeAdapter)
        val roles = when (userPreferences.orgType) {
            "spoType" -> resources.getStringArray(R.array.tech_support_roles_SPO)
            else -> resources.getStringArray(R.array.tech_support_roles)
        }
        val roleAdapter = ArrayAdapter(
            requireContext(),
            R.layout.dropdown_menu_popup_item,
            roles
        )
        binding.spinnerRole.setAdapter(roleAdapter)

        // The keys map to fixed indexes 0 to 3 of the role array. Any other key leaves the field
        // text untouched.
        val selectedRole = when(roleKey) {
            "student" -> roles[0]
            "parent" -> roles[1]
            "teacher" -> roles[2]
            "school_admin" -> roles[3]
            else -> null
        }
        selectedRole?.let {
            // Passing false sets the text without running the dropdown filter.
            binding.spinnerRole.setText(it, false)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than OK, such as a cancelled picker, is ignored.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            // Request code 999 is the file pick. Other codes return without doing anything.
            999 -> {
                if (data != null) {
                    val uri: Uri? = data.data
                    if (uri != null) {
                        val attachmentUiModel = AttachmentUiModel(uri = uri)
                        val cR: ContentResolver = requireContext().contentResolver
                        // When the resolver reports no MIME type, the model keeps whatever type it
                        // was built with.
                        cR.getType(uri)?.let { type ->
                            attachmentUiModel.type = type
                        }
                        // Types not in the allowed list are rejected before the file is queried.
                        if (MimeTypes.mimeTypes.contains(attachmentUiModel.type).not()) {
                            showError(getString(R.string.tech_support_extention_error))
                            return
                        }
                        // The cursor is closed by use(). Only the first row supplies the display
                        // name and size.
                        requireContext().contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                            val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                            val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                            cursor.moveToFirst()
                            val name = cursor.getString(nameIndex)
                            val fileSize = cursor.getLong(sizeIndex)
                            attachmentUiModel.name = name
                            // The limit is 10 × 1024 × 1024 = 10,485,760 bytes, so a file of
                            // exactly that size is rejected.
                            if (fileSize >= 10 * 1024 * 1024) {
                                showError(getString(R.string.tech_support_attach_error_size))
                            } else {
                                attachments.add(attachmentUiModel)
                                // Passes a snapshot, so later changes to attachments do not alter
                                // the list the adapter is holding.
                                attachmentsAdapter.setItems(attachments.toList())
                            }
                        }
                    }
                }
                return
            }

            else -> return
        }
    }

    override fun shouldShowRequestPermissionRationale(permission: String): Boolean {
        super.shouldShowRequestPermissionRationale(permission)
        // Returns false whatever the base implementation returned.
        return false
    }
}
