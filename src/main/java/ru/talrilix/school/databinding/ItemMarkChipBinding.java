/*
 * Binds a layout whose root is a Chip, handing back the same view as rootView and chip without any
 * id lookup.
 */
package ru.talrilix.school.databinding;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.chip.Chip;

import androidx.viewbinding.ViewBinding;

import java.util.Objects;

public final class ItemMarkChipBinding implements ViewBinding {
  @NonNull
  public final Chip rootView;

  @NonNull
  public final Chip chip;

  public ItemMarkChipBinding(@NonNull Chip rootView, @NonNull Chip chip) {
    this.rootView = rootView;
    this.chip = chip;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMarkChipBinding bind(@NonNull View rootView) {
    // Rejects null with a NullPointerException carrying the message rootView.
    Objects.requireNonNull(rootView, "rootView");

    // The cast fails with ClassCastException if the root is not a Chip.
    Chip chip = (Chip) rootView;

    return new ItemMarkChipBinding(chip, chip);
  }
}
