/*
 * Binds a layout holding three TableView widgets, a toolbar inside its own ConstraintLayout
 * container, a no-data frame and two text views. bind looks up eleven required ids in turn and
 * aborts with a NullPointerException naming the first missing one. If all are found, the
 * constructor receives all eleven views plus the root. It exposes eight of them as public final
 * fields. getRoot returns the root for attaching to the screen.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.evrencoskun.tableview.TableView;
import com.google.android.material.appbar.AppBarLayout;

import ru.talrilix.school.R;

public final class FragmentJournalBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TableView tableViewFast;

  @NonNull
  public final TableView tableViewMelbeVo;

  @NonNull
  public final TableView tableViewNormal;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ConstraintLayout toolbarContainer;

  @NonNull
  public final FrameLayout tvNoData;

  @NonNull
  public final TextView tvSelectControlForm;

  @NonNull
  public final TextView tvTitle;

  /**
   * The parameter order must match the argument order in the bind return. Several parameters share
   * a type: three TableView and three ImageView. Swapping two of those would compile yet bind the
   * wrong views.
   */
  public FragmentJournalBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appbarLayout, @NonNull ImageView bgImageView,
      @NonNull ImageView btnOpen, @NonNull TableView tableViewFast,
      @NonNull TableView tableViewMelbeVo, @NonNull TableView tableViewNormal,
      @NonNull Toolbar toolbar, @NonNull ConstraintLayout toolbarContainer,
      @NonNull FrameLayout tvNoData, @NonNull TextView tvSelectControlForm,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.tableViewFast = tableViewFast;
    this.tableViewMelbeVo = tableViewMelbeVo;
    this.tableViewNormal = tableViewNormal;
    this.toolbar = toolbar;
    this.toolbarContainer = toolbarContainer;
    this.tvNoData = tvNoData;
    this.tvSelectControlForm = tvSelectControlForm;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentJournalBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The labeled block lets each null check jump straight to error reporting. Because id is
    // reassigned before every lookup, the error refers to the id that failed, not to the last one
    // tried.
    missingId: {
      id = R.id.appbarLayout;
      AppBarLayout appbarLayout = (AppBarLayout) rootView.findViewById(id);
      if (appbarLayout == null) {
        break missingId;
      }

      // The two image views are required like the rest, so a layout lacking either one cannot be
      // bound, even though neither becomes a field.
      id = R.id.bgImageView;
      ImageView bgImageView = (ImageView) rootView.findViewById(id);
      if (bgImageView == null) {
        break missingId;
      }

      id = R.id.btnOpen;
      ImageView btnOpen = (ImageView) rootView.findViewById(id);
      if (btnOpen == null) {
        break missingId;
      }

      id = R.id.tableViewFast;
      // The three TableView lookups are independent. Each must resolve to a TableView from the
      // com.evrencoskun.tableview library, or the cast throws ClassCastException.
      TableView tableViewFast = (TableView) rootView.findViewById(id);
      if (tableViewFast == null) {
        break missingId;
      }

      id = R.id.tableViewMelbeVo;
      TableView tableViewMelbeVo = (TableView) rootView.findViewById(id);
      if (tableViewMelbeVo == null) {
        break missingId;
      }

      id = R.id.tableViewNormal;
      TableView tableViewNormal = (TableView) rootView.findViewById(id);
      if (tableViewNormal == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbarContainer;
      // This container is a ConstraintLayout separate from the root. findViewById returns the
      // first match in the tree, so its id must stay distinct from the root's.
      ConstraintLayout toolbarContainer = (ConstraintLayout) rootView.findViewById(id);
      if (toolbarContainer == null) {
        break missingId;
      }

      id = R.id.tvNoData;
      // tvNoData is cast to FrameLayout, so the layout must declare that id on a FrameLayout or a
      // subclass, not on a TextView.
      FrameLayout tvNoData = (FrameLayout) rootView.findViewById(id);
      if (tvNoData == null) {
        break missingId;
      }

      id = R.id.tvSelectControlForm;
      TextView tvSelectControlForm = (TextView) rootView.findViewById(id);
      if (tvSelectControlForm == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = (TextView) rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      return new FragmentJournalBinding((ConstraintLayout) rootView, appbarLayout, bgImageView,
          btnOpen, tableViewFast, tableViewMelbeVo, tableViewNormal, toolbar, toolbarContainer,
          tvNoData, tvSelectControlForm, tvTitle);
    }
    // Example: if tableViewMelbeVo is absent, lookups stop after tableViewFast. The message ends
    // in id/tableViewMelbeVo, and tableViewNormal is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
