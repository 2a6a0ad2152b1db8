/*
 * Wraps an inflated layout that has a ConstraintLayout root and exposes twenty-four of its child
 * views as final fields: ImageViews, two RecyclerViews, four nested ConstraintLayouts, several
 * TextViews, a TextInputEditText, a ProgressBar, a SwipyRefreshLayout and a Toolbar. bind resolves
 * twenty-seven ids one after another, each only after the previous one was found. It either
 * constructs the object with all of them or throws, naming the first missing id. The constructor
 * keeps twenty-four views and lets appbarLayout, sendMessageContainer and sendMessageInnerLayout
 * go once the presence check is done. getRoot returns the stored root.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import ru.talrilix.school.R;

public final class FragmentChatBinding implements ViewBinding {

    /**
     * The same ConstraintLayout that bind received and cast; getRoot returns it.
     */
    @NonNull
    public final ConstraintLayout root;

    /**
     * Every field whose name ends in Button, nine in all, is declared as ImageView rather than a
     * button class, so only View and ImageView methods are available on them without a cast.
     */
    @NonNull
    public final ImageView attachFileButton;

    /**
     * attachesRecyclerView and recyclerView are two separate RecyclerViews with distinct ids. Each
     * needs its own adapter and layout manager before it lays out any items.
     */
    @NonNull
    public final RecyclerView attachesRecyclerView;

    /**
     * cancelEditMessageButton and editMessageButton are separate ImageViews under separate ids.
     * This class attaches no listeners to either.
     */
    @NonNull
    public final ImageView cancelEditMessageButton;

    @NonNull
    public final ImageView chatMenuButton;

    /**
     * chatSendMessageButton and sendReportMessagesButton are distinct views, so a handler set on
     * one does not reach the other.
     */
    @NonNull
    public final ImageView chatSendMessageButton;

    @NonNull
    public final ImageView clearReportMessageButton;

    @NonNull
    public final ImageView deleteMessagesButton;

    /**
     * deleteMessagesButton and deleteOthersMessagesButton are two independent ImageViews, each
     * required by bind.
     */
    @NonNull
    public final ImageView deleteOthersMessagesButton;

    @NonNull
    public final ImageView editMessageButton;

    /**
     * editMessageModeLayout, legendLayout, reportMessageModeLayout and sendMessageLayout are
     * ConstraintLayouts found under the root. This class only holds them, so any change to their
     * visibility happens in the code that uses the binding.
     */
    @NonNull
    public final ConstraintLayout editMessageModeLayout;

    @NonNull
    public final ConstraintLayout legendLayout;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final ConstraintLayout reportMessageModeLayout;

    /**
     * selectedMessagesCounter and selectedReportMessagesCounter are distinct TextViews; this class
     * sets no text on either.
     */
    @NonNull
    public final TextView selectedMessagesCounter;

    @NonNull
    public final TextView selectedReportMessagesCounter;

    /**
     * Typed as TextInputEditText from the Material library. The TextInputLayout under the id
     * sendMessageInnerLayout is looked up in bind but not kept, so callers that need it must find
     * it themselves.
     */
    @NonNull
    public final TextInputEditText sendMessageEditor;

    @NonNull
    public final ConstraintLayout sendMessageLayout;

    @NonNull
    public final ImageView sendReportMessagesButton;

    /**
     * SwipyRefreshLayout comes from the imported swipyrefreshlayout library, not from androidx, so
     * its listener and refreshing-state methods are that library's API.
     */
    @NonNull
    public final SwipyRefreshLayout swipeRefreshLayout;

    /**
     * textViewChatName and textViewMembersCount are plain TextViews; this class fills neither with
     * text.
     */
    @NonNull
    public final TextView textViewChatName;

    @NonNull
    public final TextView textViewMembersCount;

    /**
     * androidx.appcompat.widget.Toolbar, as imported, not the framework android.widget.Toolbar.
     */
    @NonNull
    public final Toolbar toolbar;

    /**
     * Like every field here, it is non-null once bind has returned, because bind refuses to
     * construct the object when any lookup fails.
     */
    @NonNull
    public final TextView youAreDeleted;

    /**
     * Parameter order matches the lookup order in bind. It includes three views, appbarLayout,
     * sendMessageContainer and sendMessageInnerLayout, that are not assigned to fields. No
     * argument is null-checked, so direct callers bypass the missing-view test.
     */
    public FragmentChatBinding(@NonNull ConstraintLayout rootView,
                               @NonNull AppBarLayout appbarLayout,
                               @NonNull ImageView attachFileButton,
                               @NonNull RecyclerView attachesRecyclerView,
                               @NonNull ImageView cancelEditMessageButton,
                               @NonNull ImageView chatMenuButton,
                               @NonNull ImageView chatSendMessageButton,
                               @NonNull ImageView clearReportMessageButton,
                               @NonNull ImageView deleteMessagesButton,
                               @NonNull ImageView deleteOthersMessagesButton,
                               @NonNull ImageView editMessageButton,
                               @NonNull ConstraintLayout editMessageModeLayout,
                               @NonNull ConstraintLayout legendLayout,
                               @NonNull ProgressBar progressBar,
                               @NonNull RecyclerView recyclerView,
                               @NonNull ConstraintLayout reportMessageModeLayout,
                               @NonNull TextView selectedMessagesCounter,
                               @NonNull TextView selectedReportMessagesCounter,
                               @NonNull ConstraintLayout sendMessageContainer,
                               @NonNull TextInputEditText sendMessageEditor,
                               @NonNull TextInputLayout sendMessageInnerLayout,
                               @NonNull ConstraintLayout sendMessageLayout,
                               @NonNull ImageView sendReportMessagesButton,
                               @NonNull SwipyRefreshLayout swipeRefreshLayout,
                               @NonNull TextView textViewChatName,
                               @NonNull TextView textViewMembersCount,
                               @NonNull Toolbar toolbar,
                               @NonNull TextView youAreDeleted) {
        // Fields are final and assigned once here, so the references stay fixed for the life of
        // the object even if the views are later removed from the hierarchy.
        this.root = rootView;
        this.attachFileButton = attachFileButton;
        this.attachesRecyclerView = attachesRecyclerView;
        this.cancelEditMessageButton = cancelEditMessageButton;
        this.chatMenuButton = chatMenuButton;
        this.chatSendMessageButton = chatSendMessageButton;
        this.clearReportMessageButton = clearReportMessageButton;
        this.deleteMessagesButton = deleteMessagesButton;
        this.deleteOthersMessagesButton = deleteOthersMessagesButton;
        this.editMessageButton = editMessageButton;
        this.editMessageModeLayout = editMessageModeLayout;
        this.legendLayout = legendLayout;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.reportMessageModeLayout = reportMessageModeLayout;
        this.selectedMessagesCounter = selectedMessagesCounter;
        this.selectedReportMessagesCounter = selectedReportMessagesCounter;
        this.sendMessageEditor = sendMessageEditor;
        this.sendMessageLayout = sendMessageLayout;
        this.sendReportMessagesButton = sendReportMessagesButton;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.textViewChatName = textViewChatName;
        this.textViewMembersCount = textViewMembersCount;
        this.toolbar = toolbar;
        this.youAreDeleted = youAreDeleted;
    }

    /**
     * Returns the root stored by the constructor, never a child view.
     */
    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    /**
     * Each step writes the next id into id, calls findViewById, which searches rootView and its
     * descendants, and goes one level deeper only when the result is non-null. A null therefore
     * leaves id naming the failing view, and later ids are never searched: if both progressBar and
     * toolbar are missing, the message names progressBar. A layout missing only youAreDeleted
     * costs all twenty-seven lookups before failing.
     */
    @NonNull
    public static FragmentChatBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so that its last value survives the break and reaches
        // the error message below.
        int id;
        missingId:
        {
            // appbarLayout is checked first but not kept, so a layout without it fails before any
            // stored view is searched.
            id = R.id.appbarLayout;
            AppBarLayout appbarLayout = rootView.findViewById(id);
            if (appbarLayout != null) {
                id = R.id.attachFileButton;
                ImageView attachFileButton = rootView.findViewById(id);
                if (attachFileButton != null) {
                    id = R.id.attachesRecyclerView;
                    RecyclerView attachesRecyclerView = rootView.findViewById(id);
                    if (attachesRecyclerView != null) {
                        id = R.id.cancelEditMessageButton;
                        ImageView cancelEditMessageButton = rootView.findViewById(id);
                        if (cancelEditMessageButton != null) {
                            id = R.id.chatMenuButton;
                            ImageView chatMenuButton = rootView.findViewById(id);
                            if (chatMenuButton != null) {
                                id = R.id.chatSendMessageButton;
                                ImageView chatSendMessageButton = rootView.findViewById(id);
                                if (chatSendMessageButton != null) {
                                    id = R.id.clearReportMessageButton;
                                    ImageView clearReportMessageButton = rootView.findViewById(id);
                                    if (clearReportMessageButton != null) {
                                        id = R.id.deleteMessagesButton;
                                        ImageView deleteMessagesButton = rootView.findViewById(id);
                                        if (deleteMessagesButton != null) {
                                            id = R.id.deleteOthersMessagesButton;
                                            ImageView deleteOthersMessagesButton = rootView.findViewById(id);
                                            if (deleteOthersMessagesButton != null) {
                                                id = R.id.editMessageButton;
                                                ImageView editMessageButton = rootView.findViewById(id);
                                                if (editMessageButton != null) {
                                                    // editMessageModeLayout and legendLayout are typed
                                                    // as ConstraintLayout. If a view under either id is
                                                    // another layout class, this assignment throws
                                                    // ClassCastException rather than reporting a missing
                                                    // view.
                                                    id = R.id.editMessageModeLayout;
                                                    ConstraintLayout editMessageModeLayout = rootView.findViewById(id);
                                                    if (editMessageModeLayout != null) {
                                                        id = R.id.legendLayout;
                                                        ConstraintLayout legendLayout = rootView.findViewById(id);
                                                        if (legendLayout != null) {
                                                            id = R.id.progressBar;
                                                            ProgressBar progressBar = rootView.findViewById(id);
                                                            if (progressBar != null) {
                                                                id = R.id.recyclerView;
                                                                RecyclerView recyclerView = rootView.findViewById(id);
                                                                if (recyclerView != null) {
                                                                    id = R.id.reportMessageModeLayout;
                                                                    ConstraintLayout reportMessageModeLayout = rootView.findViewById(id);
                                                                    if (reportMessageModeLayout != null) {
                                                                        id = R.id.selectedMessagesCounter;
                                                                        TextView selectedMessagesCounter = rootView.findViewById(id);
                                                                        if (selectedMessagesCounter != null) {
                                                                            id = R.id.selectedReportMessagesCounter;
                                                                            TextView selectedReportMessagesCounter = rootView.findViewById(id);
                                                                            if (selectedReportMessagesCounter != null) {
                                                                                // sendMessageContainer is required here and passed
                                                                                // to the constructor, which drops it, so removing it
                                                                                // from the layout breaks bind even though no field
                                                                                // refers to it.
                                                                                id = R.id.sendMessageContainer;
                                                                                ConstraintLayout sendMessageContainer = rootView.findViewById(id);
                                                                                if (sendMessageContainer != null) {
                                                                                    id = R.id.sendMessageEditor;
                                                                                    TextInputEditText sendMessageEditor = rootView.findViewById(id);
                                                                                    if (sendMessageEditor != null) {
                                                                                        // sendMessageInnerLayout is likewise required but
                                                                                        // not stored; it sits between the editor and
                                                                                        // sendMessageLayout in the lookup order.
                                                                                        id = R.id.sendMessageInnerLayout;
                                                                                        TextInputLayout sendMessageInnerLayout = rootView.findViewById(id);
                                                                                        if (sendMessageInnerLayout != null) {
                                                                                            id = R.id.sendMessageLayout;
                                                                                            ConstraintLayout sendMessageLayout = rootView.findViewById(id);
                                                                                            if (sendMessageLayout != null) {
                                                                                                id = R.id.sendReportMessagesButton;
                                                                                                ImageView sendReportMessagesButton = rootView.findViewById(id);
                                                                                                if (sendReportMessagesButton != null) {
                                                                                                    id = R.id.swipeRefreshLayout;
                                                                                                    // findViewById is generic and its result is cast to
                                                                                                    // SwipyRefreshLayout, so a view with this id but
                                                                                                    // another class throws ClassCastException here
                                                                                                    // instead of returning null.
                                                                                                    SwipyRefreshLayout swipeRefreshLayout = rootView.findViewById(id);
                                                                                                    if (swipeRefreshLayout != null) {
                                                                                                        id = R.id.textViewChatName;
                                                                                                        TextView textViewChatName = rootView.findViewById(id);
                                                                                                        if (textViewChatName != null) {
                                                                                                            id = R.id.textViewMembersCount;
                                                                                                            TextView textViewMembersCount = rootView.findViewById(id);
                                                                                                            if (textViewMembersCount != null) {
                                                                                                                id = R.id.toolbar;
                                                                                                                Toolbar toolbar = rootView.findViewById(id);
                                                                                                                if (toolbar != null) {
                                                                                                                    // youAreDeleted is the last of the twenty-seven
                                                                                                                    // lookups, so it is reported only when every earlier
                                                                                                                    // view was found.
                                                                                                                    id = R.id.youAreDeleted;
                                                                                                                    TextView youAreDeleted = rootView.findViewById(id);
                                                                                                                    if (youAreDeleted != null) {
                                                                                                                        // The root cast requires the layout's top element to
                                                                                                                        // be a ConstraintLayout; otherwise
                                                                                                                        // ClassCastException is thrown after all
                                                                                                                        // twenty-seven lookups have succeeded.
                                                                                                                        return new FragmentChatBinding((ConstraintLayout) rootView,
                                                                                                                                appbarLayout,
                                                                                                                                attachFileButton,
                                                                                                                                attachesRecyclerView,
                                                                                                                                cancelEditMessageButton,
                                                                                                                                chatMenuButton,
                                                                                                                                chatSendMessageButton,
                                                                                                                                clearReportMessageButton,
                                                                                                                                deleteMessagesButton,
                                                                                                                                deleteOthersMessagesButton,
                                                                                                                                editMessageButton,
                                                                                                                                editMessageModeLayout,
                                                                                                                                legendLayout,
                                                                                                                                progressBar,
                                                                                                                                recyclerView,
                                                                                                                                reportMessageModeLayout,
                                                                                                                                selectedMessagesCounter,
                                                                                                                                selectedReportMessagesCounter,
                                                                                                                                sendMessageContainer,
                                                                                                                                sendMessageEditor,
                                                                                                                                sendMessageInnerLayout,
                                                                                                                                sendMessageLayout,
                                                                                                                                sendReportMessagesButton,
                                                                                                                                swipeRefreshLayout,
                                                                                                                                textViewChatName,
                                                                                                                                textViewMembersCount,
                                                                                                                                toolbar,
                                                                                                                                youAreDeleted);
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached only when some lookup returned null. The success path returns from the
            // innermost branch, so the two statements after the block run only on failure.
            break missingId;
        }
        // getResourceName converts the numeric id left in id into package:type/name text. The
        // thrown exception then makes a layout mismatch fail at bind time rather than at a later
        // field access.
        String resourceName = rootView.getResources().getResourceName(id);
        // concat appends that name to the fixed prefix; when toolbar is missing, for example, the
        // message ends in id/toolbar.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
