/*
 * Phone screen for a lesson's steps. It shows the lesson template name as the title and hosts one
 * StepListFragment child in flContainer. The child is added once on first creation; after a state
 * restore, the reference is taken from the child fragment manager by TAG instead of adding another
 * child.
 */
package app.lessons.steps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import kotlinx.android.synthetic.main.fragment_lesson_steps_phone.*
import ru.talrilix.school.R
import ru.talrilix.school.library.model.TeacherLessonModel

class StepsPhoneFragment : Fragment() {

    var stepsFragment: StepListFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_lesson_steps_phone, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments the id is -1, and a null model leaves the title null.
        val lessonId = arguments?.getInt(StepListFragment.LESSON_ID) ?: -1
        val lessonModel = TeacherLessonModel.getInstanceForLessonId(lessonId)
        tvTitle.text = lessonModel?.lessonTemplate?.name

        // The null check keeps a re-created view from adding a second child while this instance
        // still holds one.
        if (stepsFragment == null) {
            if (savedInstanceState == null) {
                // With no arguments, no child is added at all.
                if (arguments != null) {
                    val bundle = bundleOf(StepListFragment.LESSON_ID to lessonId)
                    stepsFragment = StepListFragment().also { fragment: StepListFragment ->
                        fragment.arguments = bundle

                        childFragmentManager.commit {
                            add(R.id.flContainer, fragment, TAG)
                        }
                    }
                }
            } else {
                // The FragmentManager restores the child itself, so only the reference needs to be
                // recovered here.
                stepsFragment = childFragmentManager.findFragmentByTag(TAG) as StepListFragment
            }
        }
    }

    companion object {
        private const val TAG = "ru.talrilix.school.library.ui.lessons.lessonsteps.LessonStepsPhoneFragment"
    }

}
