/*
 * Inflates or binds the item_mark layout, whose root is a single TextView exposed as both rootView
 * and markText.
 */
package ru.talrilix.school.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import java.util.Objects;
import ru.talrilix.school.R;

public final class ItemMarkBinding implements ViewBinding {
  @NonNull
  public final TextView rootView;

  @NonNull
  public final TextView markText;

  public ItemMarkBinding(@NonNull TextView rootView, @NonNull TextView markText) {
    this.rootView = rootView;
    this.markText = markText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMarkBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the XML root's layout parameters are not applied and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMarkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates with attachToRoot false so the returned view is the layout root itself, then adds
    // it manually when asked; passing attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.item_mark, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMarkBinding bind(@NonNull View rootView) {
    // Null input is rejected before the cast; a non-TextView root throws ClassCastException.
    Objects.requireNonNull(rootView, "rootView");

    TextView markText = (TextView) rootView;

    return new ItemMarkBinding(markText, markText);
  }
}
