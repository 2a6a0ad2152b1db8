/*
 * Holds typed references to the main screen's bottom navigation view and layout root. bind looks
 * up the bottom navigation view and then the fragment host by ID, and either builds the binding or
 * throws a NullPointerException naming the first view it could not find.
 */
package ru.talrilix.school.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;
import ru.talrilix.school.view.EnhancedBottomNavigationView;

public final class ActivityMainBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    public final EnhancedBottomNavigationView bottomNavigation;
    /**
     * Always the same object as rootView, because bind passes the cast root for both parameters.
     */
    public final ConstraintLayout containerRoot;

    /**
     * mainNavHost must exist for bind to succeed, but it is not kept as a field.
     */
    public ActivityMainBinding(ConstraintLayout rootView, EnhancedBottomNavigationView bottomNavigation, ConstraintLayout containerRoot, FragmentContainerView mainNavHost) {
        this.rootView = rootView;
        this.bottomNavigation = bottomNavigation;
        this.containerRoot = containerRoot;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static ActivityMainBinding bind(View rootView) {
        int id = R.id.bottomNavigation;
        EnhancedBottomNavigationView bottomNavigation = rootView.findViewById(id);
        if (bottomNavigation != null) {
            ConstraintLayout root = (ConstraintLayout) rootView;
            int mainNavHostId = R.id.mainNavHost;
            FragmentContainerView mainNavHost = rootView.findViewById(mainNavHostId);
            if (mainNavHost != null) {
                return new ActivityMainBinding(root, bottomNavigation, root, mainNavHost);
            }
            // Switches the reported ID so the exception names the missing fragment host rather
            // than the bottom navigation view that was found.
            id = mainNavHostId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
