// Stand-in for ru.terrakok.cicerone 5.x (android.support.SupportAppScreen), not served by any
// registry: a screen shown either as a fragment (getFragment) or as an activity
// (getActivityIntent); each returns null when the screen is not of that kind. Written for this
// project from its callers.
package ru.terrakok.cicerone.android.support;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ru.terrakok.cicerone.Screen;

public abstract class SupportAppScreen extends Screen {

    @Nullable
    public Fragment getFragment() {
        return null;
    }

    @Nullable
    public Intent getActivityIntent(Context context) {
        return null;
    }
}
