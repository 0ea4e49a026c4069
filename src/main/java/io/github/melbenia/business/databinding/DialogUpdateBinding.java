/*
 * Wraps the dialog_update layout. Its ids use underscore names such as btn_close and tv_version,
 * while the fields use camelCase. Both inflate overloads end in bind. bind finds six children in a
 * fixed order and builds the binding only if each exists, otherwise throwing with the first
 * missing id's name.
 */
package io.github.melbenia.business.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import io.github.melbenia.business.R;

public final class DialogUpdateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * btnClose is typed as ImageView, while btnUpdate is a MaterialButton. The layout must use
   * matching classes for these ids, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final MaterialButton btnUpdate;

  @NonNull
  public final ImageView ivLogo;

  /**
   * Bound from the id textview and kept separate from tvContent and tvVersion.
   */
  @NonNull
  public final TextView textview;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvVersion;

  private DialogUpdateBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnClose,
      @NonNull MaterialButton btnUpdate, @NonNull ImageView ivLogo, @NonNull TextView textview,
      @NonNull TextView tvContent, @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnUpdate = btnUpdate;
    this.ivLogo = ivLogo;
    this.textview = textview;
    this.tvContent = tvContent;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here. If attaching is asked for, addView does it and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.dialog_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUpdateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Example: if btn_close and btn_update are found but iv_logo is not, the break leaves id at
      // R.id.iv_logo, and the three text views are never searched.
      id = R.id.btn_close;
      ImageView btnClose = rootView.findViewById(id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_update;
      MaterialButton btnUpdate = rootView.findViewById(id);
      if (btnUpdate == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      ImageView ivLogo = rootView.findViewById(id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.textview;
      TextView textview = rootView.findViewById(id);
      if (textview == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = rootView.findViewById(id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView tvVersion = rootView.findViewById(id);
      if (tvVersion == null) {
        break missingId;
      }

      // Reached only when all six lookups returned non-null; a non-ConstraintLayout root fails at
      // the cast.
      return new DialogUpdateBinding((ConstraintLayout) rootView, btnClose, btnUpdate, ivLogo,
          textview, tvContent, tvVersion);
    }
    // Converts the numeric id into a readable resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
