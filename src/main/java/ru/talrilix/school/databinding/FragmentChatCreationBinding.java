/*
 * Collects typed references to the views of a chat-creation screen, so callers get them once from
 * an inflated root instead of making their own ID lookups. The static bind method looks up
 * eighteen IDs under the root in a fixed order. It stops at the first lookup that returns null and
 * throws a NullPointerException naming that resource; the constructor runs only after every lookup
 * has succeeded. The constructor keeps twelve views, counting the root, as public final fields. It
 * receives the other seven only as arguments, so bind requires them to exist but the binding does
 * not expose them.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.checkbox.MaterialCheckBox;

import ru.talrilix.school.R;

/**
 * Implements ViewBinding so code that works with any binding can reach the layout through getRoot;
 * every field is final, so the references are fixed once the object is built.
 */
public final class FragmentChatCreationBinding implements ViewBinding {
  public final EditText chatName;

  public final Button createChatButton;

  public final RecyclerView currentMemberRecyclerView;

  public final TextView extraFilterFirst;

  public final TextView extraFilterSecond;

  public final ConstraintLayout extraFiltersLayout;

  public final MaterialCheckBox isAllNeededCheckbox;

  public final TextView memberTypeSelector;

  public final RecyclerView searchMemberRecyclerView;

  public final EditText searchNewMemberEditText;

  /**
   * The same object that was passed to bind, cast to ConstraintLayout; getRoot returns it.
   */
  public final ConstraintLayout root;

  public final Toolbar toolbar;

  /**
   * Assigns arguments without checking them, so non-null fields rely on bind; appbarLayout,
   * chatCreationNameLayout, chatCreationSearchLayout, divider, searchButton, textView3 and
   * textViewChatCreation are accepted and not stored.
   */
  public FragmentChatCreationBinding(ConstraintLayout root,
      AppBarLayout appbarLayout, ConstraintLayout chatCreationNameLayout,
      ConstraintLayout chatCreationSearchLayout, EditText chatName,
      Button createChatButton, RecyclerView currentMemberRecyclerView,
      View divider, TextView extraFilterFirst,
      TextView extraFilterSecond, ConstraintLayout extraFiltersLayout,
      MaterialCheckBox isAllNeededCheckbox, TextView memberTypeSelector,
      ImageView searchButton, RecyclerView searchMemberRecyclerView,
      EditText searchNewMemberEditText, TextView textView3,
      TextView textViewChatCreation, Toolbar toolbar) {
    this.root = root;
    this.chatName = chatName;
    this.createChatButton = createChatButton;
    this.currentMemberRecyclerView = currentMemberRecyclerView;
    this.extraFilterFirst = extraFilterFirst;
    this.extraFilterSecond = extraFilterSecond;
    this.extraFiltersLayout = extraFiltersLayout;
    this.isAllNeededCheckbox = isAllNeededCheckbox;
    this.memberTypeSelector = memberTypeSelector;
    this.searchMemberRecyclerView = searchMemberRecyclerView;
    this.searchNewMemberEditText = searchNewMemberEditText;
    this.toolbar = toolbar;
  }

  @Override
  public View getRoot() {
    return root;
  }

  /**
   * rootView must be the root of the inflated chat-creation layout; findViewById searches rootView
   * and all its descendants, so each ID may sit at any depth in that tree.
   */
  public static FragmentChatCreationBinding bind(View rootView) {
    // Declared outside the labeled block so that after a break it still holds the ID whose lookup
    // failed, which the error path then reports.
    int id;
    // Each break missingId skips the return and lands on the error path below; reaching the return
    // means all eighteen views were found.
    missingId: {
      // The lookup order decides which ID is reported when several are missing: if both
      // appbarLayout and toolbar are absent, the break happens here and the message names
      // appbarLayout.
      id = R.id.appbarLayout;
      AppBarLayout appbarLayout = rootView.findViewById(id);
      if (appbarLayout == null) {
        break missingId;
      }

      id = R.id.chatCreationNameLayout;
      ConstraintLayout chatCreationNameLayout = rootView.findViewById(id);
      if (chatCreationNameLayout == null) {
        break missingId;
      }

      id = R.id.chatCreationSearchLayout;
      ConstraintLayout chatCreationSearchLayout = rootView.findViewById(id);
      if (chatCreationSearchLayout == null) {
        break missingId;
      }

      id = R.id.chatName;
      EditText chatName = rootView.findViewById(id);
      if (chatName == null) {
        break missingId;
      }

      id = R.id.createChatButton;
      Button createChatButton = rootView.findViewById(id);
      if (createChatButton == null) {
        break missingId;
      }

      id = R.id.currentMemberRecyclerView;
      RecyclerView currentMemberRecyclerView = rootView.findViewById(id);
      if (currentMemberRecyclerView == null) {
        break missingId;
      }

      // Typed as a plain View, so any kind of view that carries this ID satisfies the check.
      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.extraFilterFirst;
      TextView extraFilterFirst = rootView.findViewById(id);
      if (extraFilterFirst == null) {
        break missingId;
      }

      id = R.id.extraFilterSecond;
      TextView extraFilterSecond = rootView.findViewById(id);
      if (extraFilterSecond == null) {
        break missingId;
      }

      id = R.id.extraFiltersLayout;
      ConstraintLayout extraFiltersLayout = rootView.findViewById(id);
      if (extraFiltersLayout == null) {
        break missingId;
      }

      id = R.id.isAllNeededCheckbox;
      MaterialCheckBox isAllNeededCheckbox = rootView.findViewById(id);
      if (isAllNeededCheckbox == null) {
        break missingId;
      }

      id = R.id.memberTypeSelector;
      TextView memberTypeSelector = rootView.findViewById(id);
      if (memberTypeSelector == null) {
        break missingId;
      }

      id = R.id.searchButton;
      ImageView searchButton = rootView.findViewById(id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.searchMemberRecyclerView;
      RecyclerView searchMemberRecyclerView = rootView.findViewById(id);
      if (searchMemberRecyclerView == null) {
        break missingId;
      }

      id = R.id.searchNewMemberEditText;
      EditText searchNewMemberEditText = rootView.findViewById(id);
      if (searchNewMemberEditText == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = rootView.findViewById(id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.textViewChatCreation;
      TextView textViewChatCreation = rootView.findViewById(id);
      if (textViewChatCreation == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root that is not a ConstraintLayout fails
      // here with a ClassCastException. Arguments must follow the constructor's parameter order;
      // several share a type, such as the two EditTexts, so swapping them would still compile but
      // bind the wrong view.
      return new FragmentChatCreationBinding((ConstraintLayout) rootView, appbarLayout,
          chatCreationNameLayout, chatCreationSearchLayout, chatName, createChatButton,
          currentMemberRecyclerView, divider, extraFilterFirst, extraFilterSecond,
          extraFiltersLayout, isAllNeededCheckbox, memberTypeSelector, searchButton,
          searchMemberRecyclerView, searchNewMemberEditText, textView3, textViewChatCreation,
          toolbar);
    }
    // getResourceName turns the numeric ID into its full name in package:type/entry form, so the
    // message reads as a resource name ending in id/ followed by the missing view's entry name.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so a caller never receives a binding with absent views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
