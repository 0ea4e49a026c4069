/*
 * Wraps the dialog_mutiple_bottom layout: btnCancel and btnEnter as TextViews, plus the
 * RecyclerView rvPostsList, under a ConstraintLayout root. inflate builds the view tree and hands
 * it to bind. bind resolves the three children, or throws NullPointerException naming the first
 * missing id.
 */
package io.github.melbenia.business.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import io.github.melbenia.business.R;

public final class DialogMutipleBottomBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnEnter;

  /**
   * Only located by this binding; nothing here sets its adapter or layout manager.
   */
  @NonNull
  public final RecyclerView rvPostsList;

  private DialogMutipleBottomBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnCancel, @NonNull TextView btnEnter,
      @NonNull RecyclerView rvPostsList) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnEnter = btnEnter;
    this.rvPostsList = rvPostsList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMutipleBottomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMutipleBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout parameters for it without attaching. A true
    // attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.dialog_mutiple_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMutipleBottomBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnCancel;
      TextView btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnEnter;
      TextView btnEnter = rootView.findViewById(id);
      if (btnEnter == null) {
        break missingId;
      }

      // Checked last, so a layout lacking both a button and the list reports the button's id.
      id = R.id.rvPostsList;
      RecyclerView rvPostsList = rootView.findViewById(id);
      if (rvPostsList == null) {
        break missingId;
      }

      // Built only after all three lookups succeed, so none of the public fields can be null.
      return new DialogMutipleBottomBinding((ConstraintLayout) rootView, btnCancel, btnEnter,
          rvPostsList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
