/*
 * Holds typed references to the four child views of a code word dialog and to its root. bind looks
 * the views up in order, breaks out at the first null result, and throws a NullPointerException
 * naming that ID; otherwise it casts the root to ConstraintLayout and builds the binding.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;

public final class FragmentCodeWordDialogBinding implements ViewBinding {
  public final ImageView codeWordErrorIcon;

  public final TextView codeWordMessage;

  public final TextView codeWordTitle;

  public final Button okButton;

  public final ConstraintLayout root;

  public FragmentCodeWordDialogBinding(ConstraintLayout root,
      ImageView codeWordErrorIcon, TextView codeWordMessage,
      TextView codeWordTitle, Button okButton) {
    this.root = root;
    this.codeWordErrorIcon = codeWordErrorIcon;
    this.codeWordMessage = codeWordMessage;
    this.codeWordTitle = codeWordTitle;
    this.okButton = okButton;
  }

  @Override
  public View getRoot() {
    return root;
  }

  /**
   * The root itself is not looked up, but it must be a ConstraintLayout; if it is not, the cast
   * throws ClassCastException once all four views have been found.
   */
  public static FragmentCodeWordDialogBinding bind(View rootView) {
    int id;
    missingId: {
      // Uses the snake_case resource names from the layout while the Java fields are camelCase;
      // the two must stay in step when a layout ID is renamed.
      id = R.id.code_word_error_icon;
      ImageView codeWordErrorIcon = rootView.findViewById(id);
      if (codeWordErrorIcon == null) {
        break missingId;
      }

      id = R.id.code_word_message;
      TextView codeWordMessage = rootView.findViewById(id);
      if (codeWordMessage == null) {
        break missingId;
      }

      id = R.id.code_word_title;
      TextView codeWordTitle = rootView.findViewById(id);
      if (codeWordTitle == null) {
        break missingId;
      }

      id = R.id.okButton;
      Button okButton = rootView.findViewById(id);
      if (okButton == null) {
        break missingId;
      }

      return new FragmentCodeWordDialogBinding((ConstraintLayout) rootView, codeWordErrorIcon,
          codeWordMessage, codeWordTitle, okButton);
    }
    // id still holds the last ID tried, the one that returned null, so the message names exactly
    // one missing view even if others are also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
