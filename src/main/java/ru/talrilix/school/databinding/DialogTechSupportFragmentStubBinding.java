/*
 * Wraps a layout whose root is itself a FragmentContainerView. There are no child lookups, so bind
 * only checks for null and casts.
 */
package ru.talrilix.school.databinding;

import android.view.View;

import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import java.util.Objects;

public final class DialogTechSupportFragmentStubBinding implements ViewBinding {
    public final FragmentContainerView rootView;

    public DialogTechSupportFragmentStubBinding(FragmentContainerView rootView, FragmentContainerView techSupportFragmentStub) {
        this.rootView = rootView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static DialogTechSupportFragmentStubBinding bind(View rootView) {
        // A null root fails here with a NullPointerException whose message is "rootView", before
        // the cast is attempted.
        Objects.requireNonNull(rootView, "rootView");
        FragmentContainerView root = (FragmentContainerView) rootView;
        return new DialogTechSupportFragmentStubBinding(root, root);
    }
}
