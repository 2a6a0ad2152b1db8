/*
 * Renders the user profile screen. It fills name, school and class text according to the stored
 * user type, tints the avatar, and wires buttons for switching diary or profile, support, the
 * privacy policy, logout and the code-word request. The grade display type is checked on the
 * toggle in onStart and written back to preferences in onStop, and the change listener keeps the
 * checked option bold and scrolled into view. Theme swatches call applyTheme, which either only
 * resizes swatches to mark the active colour or stores the chosen style and recreates the
 * activity.
 */
package app.profile.ui2

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Toast
import androidx.core.content.edit
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.isVisible
import app.auth3.AppThemePreferences
import app.auth3.UserPreferences
import app.session.init.AppComponentHolder
import app.lesson.types.SubjectColor
import app.resources.BaseFragment
import app.techsupport.TechSupportDialog
import app.auth.session.setOnClick
import app.auth.session.setVisible
import by.kirich1409.viewbindingdelegate.viewBinding
import coil.load
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.talrilix.school.EposApp
import ru.talrilix.school.R
import ru.talrilix.school.databinding.FragmentUserBinding

/**
 * The view binding, the two preference objects and the view model's navigator are shared by all
 * handlers set up in initViews, so those handlers must only run while the view exists.
 */
class ProfileFragment : BaseFragment<UserViewModel>(R.layout.fragment_user) {

    companion object {
        // Bolds the checked grade button and scrolls it into view
        private fun highlightSelectedGrade(fragment: ProfileFragment, checkedId: Int) {
            // Each of the three buttons is handled separately, so exactly the one whose id equals
            // checkedId gets the bold face and all others fall back to the default. An id matching
            // none of them leaves every button plain and the scroll position unchanged.
            val rbFive = fragment.binding.rbGradeFive
            val rbHundred = fragment.binding.rbGradeHundred
            val rbOriginal = fragment.binding.rbGradeOriginal
            rbFive.typeface =
                if (checkedId == rbFive.id) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            if (checkedId == rbFive.id) {
                fragment.binding.horizontalScrollView.scrollTo(rbFive.left, rbFive.top)
            }
            rbHundred.typeface =
                if (checkedId == rbHundred.id) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            if (checkedId == rbHundred.id) {
                fragment.binding.horizontalScrollView.scrollTo(
                    rbHundred.left,
                    rbHundred.top
                )
            }
            rbOriginal.typeface =
                if (checkedId == rbOriginal.id) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            // The scroll uses the right edge for the last option, unlike the other two, so the
            // scroll view moves far enough to show that button's end.
            if (checkedId == rbOriginal.id) {
                fragment.binding.horizontalScrollView.scrollTo(
                    rbOriginal.right,
                    rbOriginal.top
                )
            }
        }
    }

    override val viewModel: UserViewModel by viewModel()
    private val binding: FragmentUserBinding by viewBinding()
    private val userPreferences: UserPreferences by inject()
    private val appPreferences: AppThemePreferences by inject()

    override fun bindViewModel() {
        // LiveData delivers the current state again to a new observer, for example after the view
        // is recreated. The progress dialog and the code-word dialog are therefore driven entirely
        // by flags on the state object.
        viewModel.stateLiveData.observe(viewLifecycleOwner) { newState: UserViewState ->
            if (newState.isLoading) {
                showProgressDialog(requireContext())
            } else {
                dismissProgressDialog()
            }

            // Only non-null fields are put into the arguments, so a missing value arrives in the
            // dialog as an absent key rather than a null entry.
            if (newState.isRequestCompleted) {
                val codeWord = newState.codeWord
                val ended_at = newState.wordEndedAt
                val time_remain_min = newState.wordRemainMin

                val displayResults = Bundle()

                if (codeWord != null) {
                    displayResults.putString("codeWordKey", codeWord);
                }
                if (ended_at != null) {
                    displayResults.putString("endedAtKey", ended_at)
                }
                if (time_remain_min != null) {
                    // The remaining minutes are narrowed with toInt before being stored, because
                    // the bundle entry is written as an Int.
                    displayResults.putInt("timeRemainKey", time_remain_min.toInt())
                }

                val dialog = CodeWordDialogFragment()
                dialog.arguments = displayResults;
                dialog.show(requireActivity().supportFragmentManager, this.tag)

                // The flag is cleared on the same state object after the dialog is shown. A later
                // redelivery of that object then finds it false and does not open a second dialog.
                newState.isRequestCompleted = false;
            }
        }
    }

    override fun initViews() {
        binding.appVersion.text = getString(R.string.app_version, "1.46.0")

        // Any user type other than these three leaves the profile texts at their layout defaults.
        // The visibility calls near the end of initViews still apply afterwards.
        when (userPreferences.userType) {
            "student" -> {
                binding.tvDiarySchoolName.text = userPreferences.school
                binding.tvDiaryClassName.text =
                    requireContext().getString(
                        if (userPreferences.orgType == "spoType") {
                            R.string.profile_class_text_SPO
                        } else {
                            R.string.profile_class_text
                        },
                        userPreferences.className
                    )
            }

            "teacher" -> {
                requireContext().run {
                    // mutate gives this drawable its own state, so the tint does not leak into
                    // other users of the same avatar resource. If getDrawable returns null, coil
                    // is given null.
                    val placeholder = getDrawable(R.drawable.ic_user_avatar)?.let {
                        val color = getColor(R.color.blue_light)
                        DrawableCompat.wrap(it).apply {
                            mutate()
                            setTint(color)
                            setTintMode(PorterDuff.Mode.SRC_IN)
                        }
                    }
                    binding.ivUserAvatar.load(placeholder)
                }
                binding.tvChangeDiaryTitle.text = getString(R.string.profile_data_change_school)
                binding.tvDiaryClassName.text = userPreferences.school
            }

            "parent" -> {
                requireContext().run {
                    val placeholder = getDrawable(R.drawable.ic_user_avatar)?.let {
                        val color = getColor(R.color.green_light)
                        DrawableCompat.wrap(it).apply {
                            mutate()
                            setTint(color)
                            setTintMode(PorterDuff.Mode.SRC_IN)
                        }
                    }
                    binding.ivUserAvatar.load(placeholder)
                }
                binding.tvDiaryName.text = userPreferences.preferences.getString("student_profile_name", "")
                binding.tvDiarySchoolName.text = userPreferences.school
                // The "schoolType" branch and the fallback branch set the same texts, so only
                // "spoType" switches to the SPO title and class strings.
                when(userPreferences.orgType){
                    "schoolType" -> {
                        binding.tvDiaryTitle.text = getString(R.string.profile_data_title)
                        binding.tvDiaryClassName.text = getString(R.string.profile_class_text, userPreferences.className)
                    }
                    "spoType" -> {
                        binding.tvDiaryTitle.text = getString(R.string.profile_data_title_SPO)
                        binding.tvDiaryClassName.text = getString(R.string.profile_class_text_SPO, userPreferences.className)
                    }
                    else -> {
                        binding.tvDiaryTitle.text = getString(R.string.profile_data_title)
                        binding.tvDiaryClassName.text = getString(R.string.profile_class_text, userPreferences.className)
                    }
                }
            }
        }

        // Every check change, including the programmatic check in onStart, passes through
        // highlightSelectedGrade.
        binding.toggleGradeType.setOnCheckedChangeListener { _, checkedId ->
            highlightSelectedGrade(this, checkedId)
        }

        // An unknown or missing gradeType falls back to the five-point button here.
        val targetRadioButton = when (userPreferences.gradeType) {
            "five" -> binding.rbGradeFive
            "hundred" -> binding.rbGradeHundred
            "original" -> binding.rbGradeOriginal
            else -> binding.rbGradeFive
        }

        // Before the first layout pass, left, top and right are still zero, so the initial
        // highlight waits for layout. The listener removes itself first so it runs only once.
        targetRadioButton.viewTreeObserver?.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    targetRadioButton.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    highlightSelectedGrade(this@ProfileFragment, targetRadioButton.id)
                }
            }
        )

        // In debug builds, tapping the version label copies the messaging id to the clipboard with
        // an empty label and shows a short toast.
        if (EposApp.isDebugMode) {
            binding.appVersion.setOnClick {
                val clipBoard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("", userPreferences.firebaseMessagingId)
                clipBoard.setPrimaryClip(clip)
                Toast.makeText(AppComponentHolder.application().applicationContext, "Скопировано в буфер обмена", Toast.LENGTH_SHORT).show()
            }
        }
        binding.tvProfileName.text = userPreferences.userName
        binding.codeWordButton.isVisible = !userPreferences.isTeacher

        binding.voiceAssistantLogo.isVisible = !userPreferences.isTeacher
        binding.llChangeDiaryContainer.setOnClick {
            when (userPreferences.userType) {
                "teacher" -> {
                    // The stored id list is comma separated, and empty pieces are dropped before
                    // parsing. For example, "12,,34" becomes [12, 34], and "" becomes an empty
                    // list that is still passed to openUserList.
                    viewModel.userPreferences.preferences.getString("teacher_profiles", "")?.let {
                        val profileIds = arrayListOf<Int>()
                        profileIds.addAll(it.split(",").filter { s -> s.isNotEmpty() }.map { s -> s.toInt() })
                        viewModel.navigator.openUserList(viewModel.userPreferences.userName ?: "", profileIds)
                    }
                }
                "parent" -> {
                    viewModel.navigator.openDiarySelect()
                }
                else -> Unit
            }
        }
        binding.llChangeProfileContainer.setOnClick {
            // The second argument is chosen in order: the parent id if isParent, else the student
            // id if isStudent, else the school teacher id.
            viewModel.navigator.openProfile(
                viewModel.userPreferences.userId,
                if (viewModel.userPreferences.isParent) {
                    viewModel.userPreferences.parentProfileId
                } else if (viewModel.userPreferences.isStudent) {
                    viewModel.userPreferences.studentProfileId
                } else {
                    viewModel.userPreferences.schoolTeacherId
                }
            )
        }
        binding.tvExitTitle.setOnClick {
            viewModel.exitAction()
        }
        binding.tvSupportInfo.setOnClick {
            startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + getString(R.string.menu_support_phone_number)))
            )
        }
        binding.btnSupportSendEmail.setOnClick {
            val dialog = TechSupportDialog()
            dialog.show(childFragmentManager, "TechSupportDialogFragment")
        }
        binding.btnPrivacyPolicy.setOnClick {
            openLink(getString(R.string.menu_privacy_policy_link))
        }
        binding.codeWordButton.setOnClick {
            viewModel.requestCodeWord()
        }

        // These taps use the default updateApp = true, so each one persists the theme and
        // recreates the activity.
        binding.viewBlue.setOnClick {applyTheme(SubjectColor.BLUE) }
        binding.viewPurple.setOnClick{applyTheme(SubjectColor.PURPLE) }
        binding.viewGray.setOnClick{ applyTheme(SubjectColor.GRAY) }
        binding.viewGreen.setOnClick{ applyTheme(SubjectColor.GREEN)}
        binding.viewRed.setOnClick{ applyTheme(SubjectColor.RED)}

        // Any stored style not listed here, including the purple style, maps to PURPLE.
        val currentTheme = when (appPreferences.getUiTheme()) {
            R.style.AppTheme_ThemeBlue -> SubjectColor.BLUE
            R.style.AppTheme_ThemeGray -> SubjectColor.GRAY
            R.style.AppTheme_ThemeGreen -> SubjectColor.GREEN
            R.style.AppTheme_ThemeRed -> SubjectColor.RED
            else -> SubjectColor.PURPLE
        }
        // Passing false only resizes the swatches to mark the current theme. It does not restart
        // the activity, which would otherwise loop on every initViews.
        applyTheme(currentTheme,false)

        // These calls run after the user-type branch and decide the final visibility. The
        // diary-change row is hidden only for students, and the school name only for teachers.
        binding.tvDiaryTitle.setVisible(userPreferences.isParent)
        binding.tvDiaryName.setVisible(userPreferences.isParent)
        binding.llChangeDiaryContainer.setVisible(!userPreferences.isStudent)
        binding.tvDiaryClassName.setVisible(true)
        binding.tvDiarySchoolName.setVisible(!userPreferences.isTeacher)

        // The profile switch shows only when enterMode is "esia" and the stored count is above 1.
        // A missing count defaults to 1, which keeps the row hidden.
        binding.llChangeProfileContainer.setVisible(
            userPreferences.enterMode == "esia" && userPreferences.preferences.getInt(
                "user_profile_count",
                1
            ) > 1
        )
        setupToolbar(binding.toolbar)
    }

    override fun onStart() {
        super.onStart()
        val gradeType = userPreferences.gradeType
        // An unrecognised gradeType checks nothing here, and onStop then saves "five" through its
        // else branch.
        when (gradeType) {
            "five" -> binding.toggleGradeType.check(binding.rbGradeFive.id)
            "hundred" -> binding.toggleGradeType.check(binding.rbGradeHundred.id)
            "original" -> binding.toggleGradeType.check(binding.rbGradeOriginal.id)
        }
    }

    override fun onStop() {
        super.onStop()
        // No checked button, an id of -1, also maps to "five".
        val gradeType = when (binding.toggleGradeType.checkedRadioButtonId) {
            R.id.rbGradeFive -> "five"
            R.id.rbGradeHundred -> "hundred"
            R.id.rbGradeOriginal -> "original"
            else -> "five"
        }
        // commit = true writes synchronously, so the value is on disk before onStop returns. The
        // lock only serialises this block with other code synchronized on the same userPreferences
        // instance.
        synchronized(userPreferences) {
            userPreferences.preferences.edit(commit = true) {
                putString("grade_type", gradeType)
            }
        }
    }

    private fun applyTheme(theme: SubjectColor, updateApp: Boolean = true) {
        // In preview mode, the swatch of the previously active theme is shrunk first. The branch
        // below then enlarges the new one, so only one swatch stays at the active size.
        if(!updateApp){
            when(viewModel.state.activeTheme){
                SubjectColor.BLUE-> setDesignViewSize(binding.viewBlue,false)
                SubjectColor.PURPLE-> setDesignViewSize(binding.viewPurple,false)
                SubjectColor.GRAY-> setDesignViewSize(binding.viewGray,false)
                SubjectColor.GREEN-> setDesignViewSize(binding.viewGreen,false)
                SubjectColor.RED-> setDesignViewSize(binding.viewRed,false)
            }
        }
        viewModel.state.activeTheme = theme

        val activity = requireActivity()
        val style:Int
        when(theme){
            SubjectColor.BLUE -> {
                if(!updateApp)setDesignViewSize(binding.viewBlue,true)
                style = R.style.AppTheme_ThemeBlue
            }
            SubjectColor.GRAY -> {
                if(!updateApp)setDesignViewSize(binding.viewGray,true)
                style = R.style.AppTheme_ThemeGray
            }
            SubjectColor.GREEN -> {
                if(!updateApp)setDesignViewSize(binding.viewGreen,true)
                style = R.style.AppTheme_ThemeGreen
            }
            SubjectColor.RED -> {
                if(!updateApp)setDesignViewSize(binding.viewRed,true)
                style = R.style.AppTheme_ThemeRed
            }
            else -> {
                if(!updateApp)setDesignViewSize(binding.viewPurple,true)
                style = R.style.AppTheme_ThemePurple
            }
        }
        // The theme is stored with an asynchronous apply, then the activity is recreated with the
        // new style. In the recreated screen, initViews reads it back and marks the matching
        // swatch through the false path.
        if(updateApp){
            appPreferences.sharedPrefs.edit(commit = false) {
                putInt("ui_theme", style)
            }
            activity.setTheme(style)
            activity.recreate()
        }
    }

    private fun setDesignViewSize(view: View, checked:Boolean){
        // Width and height get the same pixel size from a dimension resource. Reassigning
        // layoutParams is what triggers the new layout with that size.
        val layoutParams = view.layoutParams
        val newSize =  requireContext().resources.getDimensionPixelSize(
            if(!checked) R.dimen.inactive_design_view else R.dimen.active_design_view
        )
        layoutParams.width = newSize
        layoutParams.height = newSize
        view.layoutParams = layoutParams
    }
}
