/*
 * Collects typed references to the views of a chat warning dialog. bind looks up nine IDs under
 * the given root in a fixed order and throws a NullPointerException naming the first ID it cannot
 * find; otherwise it builds the binding. The constructor stores seven of those views, plus the
 * root, as public final fields. chatDeletingContainer and newAdminSpinnerTitle are required by
 * bind but only passed to the constructor and not stored.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;

public final class FragmentChatWarningDialogBinding implements ViewBinding {
  public final Button cancelButton;

  public final TextView chatWarningMessage;

  public final TextView chatWarningTitle;

  public final ImageView chatWarningTitleImage;

  public final ConstraintLayout newAdminLayoutContainer;

  public final TextView newAdminSelector;

  public final Button okButton;

  public final ConstraintLayout root;

  /**
   * Stores arguments as given with no null checks; bind is what ensures they are non-null.
   */
  public FragmentChatWarningDialogBinding(ConstraintLayout root,
      Button cancelButton, ConstraintLayout chatDeletingContainer,
      TextView chatWarningMessage, TextView chatWarningTitle,
      ImageView chatWarningTitleImage, ConstraintLayout newAdminLayoutContainer,
      TextView newAdminSelector, TextView newAdminSpinnerTitle,
      Button okButton) {
    this.root = root;
    this.cancelButton = cancelButton;
    this.chatWarningMessage = chatWarningMessage;
    this.chatWarningTitle = chatWarningTitle;
    this.chatWarningTitleImage = chatWarningTitleImage;
    this.newAdminLayoutContainer = newAdminLayoutContainer;
    this.newAdminSelector = newAdminSelector;
    this.okButton = okButton;
  }

  @Override
  public View getRoot() {
    return root;
  }

  /**
   * rootView must be the dialog layout's root; each ID is searched in rootView and its
   * descendants, and the root itself must be a ConstraintLayout for the cast at the end.
   */
  public static FragmentChatWarningDialogBinding bind(View rootView) {
    // Holds the ID of the current lookup, so after a break it names the view that was missing.
    int id;
    missingId: {
      id = R.id.cancelButton;
      Button cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      // This ID and the next two use snake_case resource names while the Java names are camelCase;
      // the R.id reference must match the layout's name exactly, so renaming an ID in the layout
      // means updating it here.
      id = R.id.chat_deleting_container;
      ConstraintLayout chatDeletingContainer = rootView.findViewById(id);
      if (chatDeletingContainer == null) {
        break missingId;
      }

      id = R.id.chat_warning_message;
      TextView chatWarningMessage = rootView.findViewById(id);
      if (chatWarningMessage == null) {
        break missingId;
      }

      id = R.id.chat_warning_title;
      TextView chatWarningTitle = rootView.findViewById(id);
      if (chatWarningTitle == null) {
        break missingId;
      }

      id = R.id.chatWarningTitleImage;
      ImageView chatWarningTitleImage = rootView.findViewById(id);
      if (chatWarningTitleImage == null) {
        break missingId;
      }

      id = R.id.newAdminLayoutContainer;
      ConstraintLayout newAdminLayoutContainer = rootView.findViewById(id);
      if (newAdminLayoutContainer == null) {
        break missingId;
      }

      id = R.id.newAdminSelector;
      TextView newAdminSelector = rootView.findViewById(id);
      if (newAdminSelector == null) {
        break missingId;
      }

      id = R.id.newAdminSpinnerTitle;
      TextView newAdminSpinnerTitle = rootView.findViewById(id);
      if (newAdminSpinnerTitle == null) {
        break missingId;
      }

      id = R.id.okButton;
      Button okButton = rootView.findViewById(id);
      if (okButton == null) {
        break missingId;
      }

      // Reached only when none of the nine lookups broke out; a root that is not a
      // ConstraintLayout throws ClassCastException here instead.
      return new FragmentChatWarningDialogBinding((ConstraintLayout) rootView, cancelButton,
          chatDeletingContainer, chatWarningMessage, chatWarningTitle, chatWarningTitleImage,
          newAdminLayoutContainer, newAdminSelector, newAdminSpinnerTitle, okButton);
    }
    // Runs only after a break; getResourceName expands the stored numeric ID into its full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
