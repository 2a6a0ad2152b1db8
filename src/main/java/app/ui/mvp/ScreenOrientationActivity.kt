/*
 * Picks the activity's screen orientation from the device type and from fragments that implement
 * OrientationProvider. With the default methods, onCreate fixes phones to portrait, while tablets
 * keep whatever orientation was already set. After that, a fragment lifecycle callback, registered
 * in onCreate and removed in onDestroy, reapplies an orientation each time any fragment, including
 * nested ones, resumes. All changes go through the overridden setRequestedOrientation, and
 * subclasses can override the open methods to change the policy.
 */
package app.ui.mvp

import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
import android.os.Build
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.lesson.modal.UiUtils
import app.ui.rx.OrientationProvider
import app.ui.rx.ScreenOrientation
import androidx.fragment.app.FragmentManager
import moxy.MvpAppCompatActivity
import ru.talrilix.school.library.common.android.activity.FragmentContainerActivity

// Текущая ориентация не меняется
private const val KEEP_TYPE = -2

abstract class ScreenOrientationActivity : MvpAppCompatActivity()
{
    /**
     * Maps by enum ordinal, so the result follows the declaration order of ScreenOrientation: 0
     * gives portrait, 1 unspecified, 2 landscape and 3 KEEP_TYPE. Fragments without a provider
     * also give KEEP_TYPE, which leaves the orientation unchanged.
     */
    open fun orientationForFragment(fragment: Fragment): Int
    {
        return if (fragment is OrientationProvider)
        {
            val orientation = (fragment as OrientationProvider).getOrientation()
            when (orientation.ordinal)
            {
                0 -> SCREEN_ORIENTATION_PORTRAIT
                1 -> SCREEN_ORIENTATION_UNSPECIFIED
                2 -> SCREEN_ORIENTATION_LANDSCAPE
                3 -> KEEP_TYPE
                else -> throw NoWhenBranchMatchedException()
            }
        }
        else
        {
            KEEP_TYPE
        }
    }

    /**
     * Phones default to portrait; tablets get UNSPECIFIED, which passes the decision to the later
     * checks in resolveRequestedOrientation.
     */
    open fun defaultOrientation(): Int
    {
        return if (UiUtils.isTablet()) SCREEN_ORIENTATION_UNSPECIFIED else SCREEN_ORIENTATION_PORTRAIT
    }

    open fun resolveRequestedOrientation(requestedOrientation: Int): Int
    {
        // With the default methods, a phone always stops at the first branch with PORTRAIT. A
        // tablet skips the second branch, because shouldForcePortrait is false on tablets, and
        // returns the argument. The middle branch matters only if a subclass makes
        // defaultOrientation return UNSPECIFIED on a phone.
        val newOrientation = when
        {
            // если ориентация по умолчанию задана, применяем её
            defaultOrientation() != SCREEN_ORIENTATION_UNSPECIFIED -> defaultOrientation()

            // если видимый фрагмент требует портретную ориентацию, включаем её
            shouldForcePortrait() -> SCREEN_ORIENTATION_PORTRAIT

            // иначе используем переданную
            else -> requestedOrientation
        }

        return newOrientation
    }

    open fun shouldForcePortrait(): Boolean
    {
        // Only the first visible fragment that implements OrientationProvider counts, in the
        // fragment manager's list order; any other visible fragments are ignored.
        val visible = supportFragmentManager.fragments
                .filter { it.isVisible}
                .firstOrNull { it is OrientationProvider} as? OrientationProvider?

        return visible?.getOrientation() == ScreenOrientation.PORTRAIT && !UiUtils.isTablet()
    }

    /**
     * Called for each resumed fragment, so the fragment that resumes last decides the orientation.
     */
    private val fragmentLifecycleCallbacks: FragmentManager.FragmentLifecycleCallbacks = object : FragmentManager.FragmentLifecycleCallbacks()
    {
        override fun onFragmentResumed(fm: FragmentManager, f: Fragment)
        {
            val orientation = when
            {
                // Планшетам не ограничиваем ориентацию устройства нигде
                UiUtils.isTablet() -> SCREEN_ORIENTATION_UNSPECIFIED

                // Не планшеты проверяют требуемую ориентацию из фрагментов
                else -> orientationForFragment(f)
            }

            // KEEP_TYPE skips the assignment, so a resumed fragment without a provider does not
            // undo an orientation set earlier.
            if (orientation != KEEP_TYPE)
                requestedOrientation = orientation
        }

    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        // Starting from UNSPECIFIED, a phone gets PORTRAIT and applies it, while a tablet gets
        // UNSPECIFIED back and keeps its current orientation.
        val orientation = resolveRequestedOrientation(SCREEN_ORIENTATION_UNSPECIFIED)
        if (orientation != SCREEN_ORIENTATION_UNSPECIFIED)
            requestedOrientation = orientation

        // следим за фрагментами, чтобы применять требуемую ими ориентацию
        supportFragmentManager.registerFragmentLifecycleCallbacks(fragmentLifecycleCallbacks, true)
    }

    override fun onDestroy()
    {
        super.onDestroy()

        // Отписываемся от отслеживания фрагментов
        supportFragmentManager.unregisterFragmentLifecycleCallbacks(fragmentLifecycleCallbacks)
    }

    /**
     * На Android 8.0 ориентация для [FragmentContainerActivity] не меняется
     */
    override fun setRequestedOrientation(requestedOrientation: Int)
    {
        // Assignments to requestedOrientation in onCreate and in the fragment callback also call
        // this setter, so the early return covers them as well.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && this is FragmentContainerActivity)
        {
            return
        }

        super.setRequestedOrientation(requestedOrientation)
    }
}
