/*
 * Binds a table corner item whose RelativeLayout root contains an ImageView and a TextView; bind
 * verifies both children exist and returns a binding whose getRoot gives that layout.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;

public final class ItemJournalMelbeVoTableCornerBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  public ItemJournalMelbeVoTableCornerBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView btnLegend, @NonNull TextView textViewClassName) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemJournalMelbeVoTableCornerBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of the block reports the id of the first missing view.
    missingId: {
      // btnLegend is checked before textViewClassName, so when both are absent the thrown message
      // names btnLegend.
      id = R.id.btnLegend;
      ImageView btnLegend = (ImageView) rootView.findViewById(id);
      if (btnLegend == null) {
        break missingId;
      }

      id = R.id.textViewClassName;
      TextView textViewClassName = (TextView) rootView.findViewById(id);
      if (textViewClassName == null) {
        break missingId;
      }

      // rootView must itself be a RelativeLayout; the cast throws ClassCastException otherwise,
      // after both children were found.
      return new ItemJournalMelbeVoTableCornerBinding((RelativeLayout) rootView, btnLegend,
          textViewClassName);
    }
    // The message carries the resource name of the first missing id rather than its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
