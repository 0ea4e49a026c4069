/*
 * Gives typed access to the sixteen child views of the activity_forget layout under a
 * ConstraintLayout root: five EditTexts, a MaterialButton, a QMUITopBar, three TextViews and six
 * LinearLayouts. inflate produces the view tree and calls bind. bind checks the children one by
 * one in the order of its ID assignments and either constructs the binding with all sixteen or
 * throws, naming the first absent one. Every field is final and set once in the private
 * constructor, so callers can keep the binding and read views from it without searching the tree
 * again.
 */
package io.github.melbenia.business.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.qmuiteam.qmui.widget.QMUITopBar;

import io.github.melbenia.business.R;

public final class ActivityForgetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnForget;

  @NonNull
  public final EditText etCheck;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final EditText etPasswordR;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final EditText etUsername;

  @NonNull
  public final LinearLayout inputLayout;

  @NonNull
  public final QMUITopBar topbar;

  @NonNull
  public final TextView tvCheck;

  /**
   * Despite the tv prefix, this child is a LinearLayout. bind looks it up as that type, so a view
   * of another class under this ID would fail the assignment with ClassCastException.
   */
  @NonNull
  public final LinearLayout tvCheckError;

  @NonNull
  public final TextView tvPError;

  @NonNull
  public final LinearLayout tvPassError;

  @NonNull
  public final LinearLayout tvPassRError;

  @NonNull
  public final LinearLayout tvPhoneError;

  @NonNull
  public final TextView tvRError;

  @NonNull
  public final LinearLayout tvUsernameError;

  /**
   * Private, so instances come only from bind, which guarantees every argument was found. The
   * argument order must stay in step with the new call at the end of bind.
   */
  private ActivityForgetBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnForget, @NonNull EditText etCheck, @NonNull EditText etPassword,
      @NonNull EditText etPasswordR, @NonNull EditText etPhone, @NonNull EditText etUsername,
      @NonNull LinearLayout inputLayout, @NonNull QMUITopBar topbar, @NonNull TextView tvCheck,
      @NonNull LinearLayout tvCheckError, @NonNull TextView tvPError,
      @NonNull LinearLayout tvPassError, @NonNull LinearLayout tvPassRError,
      @NonNull LinearLayout tvPhoneError, @NonNull TextView tvRError,
      @NonNull LinearLayout tvUsernameError) {
    this.rootView = rootView;
    this.btnForget = btnForget;
    this.etCheck = etCheck;
    this.etPassword = etPassword;
    this.etPasswordR = etPasswordR;
    this.etPhone = etPhone;
    this.etUsername = etUsername;
    this.inputLayout = inputLayout;
    this.topbar = topbar;
    this.tvCheck = tvCheck;
    this.tvCheckError = tvCheckError;
    this.tvPError = tvPError;
    this.tvPassError = tvPassError;
    this.tvPassRError = tvPassRError;
    this.tvPhoneError = tvPhoneError;
    this.tvRError = tvRError;
    this.tvUsernameError = tvUsernameError;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityForgetBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityForgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed to the inflater so that it returns the layout's own root, which bind
    // needs. When attachToParent is true, the root is added to parent afterwards, so parent must
    // then be non-null.
    View root = inflater.inflate(R.layout.activity_forget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityForgetBinding bind(@NonNull View rootView) {
    int id;
    // Sixteen lookups run in sequence, and id is set before each so that breaking out leaves it on
    // the failing one. Example: if btnForget through tvCheck are present but tvCheckError is
    // absent, lookups stop at the tenth and the message names tvCheckError's resource; the six
    // after it are never checked.
    missingId: {
      id = R.id.btnForget;
      MaterialButton btnForget = rootView.findViewById(id);
      if (btnForget == null) {
        break missingId;
      }

      id = R.id.etCheck;
      EditText etCheck = rootView.findViewById(id);
      if (etCheck == null) {
        break missingId;
      }

      id = R.id.etPassword;
      EditText etPassword = rootView.findViewById(id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.etPasswordR;
      EditText etPasswordR = rootView.findViewById(id);
      if (etPasswordR == null) {
        break missingId;
      }

      id = R.id.etPhone;
      EditText etPhone = rootView.findViewById(id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.etUsername;
      EditText etUsername = rootView.findViewById(id);
      if (etUsername == null) {
        break missingId;
      }

      id = R.id.inputLayout;
      LinearLayout inputLayout = rootView.findViewById(id);
      if (inputLayout == null) {
        break missingId;
      }

      id = R.id.topbar;
      QMUITopBar topbar = rootView.findViewById(id);
      if (topbar == null) {
        break missingId;
      }

      id = R.id.tvCheck;
      TextView tvCheck = rootView.findViewById(id);
      if (tvCheck == null) {
        break missingId;
      }

      id = R.id.tvCheckError;
      LinearLayout tvCheckError = rootView.findViewById(id);
      if (tvCheckError == null) {
        break missingId;
      }

      id = R.id.tvPError;
      TextView tvPError = rootView.findViewById(id);
      if (tvPError == null) {
        break missingId;
      }

      id = R.id.tvPassError;
      LinearLayout tvPassError = rootView.findViewById(id);
      if (tvPassError == null) {
        break missingId;
      }

      id = R.id.tvPassRError;
      LinearLayout tvPassRError = rootView.findViewById(id);
      if (tvPassRError == null) {
        break missingId;
      }

      id = R.id.tvPhoneError;
      LinearLayout tvPhoneError = rootView.findViewById(id);
      if (tvPhoneError == null) {
        break missingId;
      }

      id = R.id.tvRError;
      TextView tvRError = rootView.findViewById(id);
      if (tvRError == null) {
        break missingId;
      }

      id = R.id.tvUsernameError;
      LinearLayout tvUsernameError = rootView.findViewById(id);
      if (tvUsernameError == null) {
        break missingId;
      }

      // Reached only when all sixteen children were found. The cast requires the layout root
      // itself to be a ConstraintLayout.
      return new ActivityForgetBinding((ConstraintLayout) rootView, btnForget, etCheck, etPassword,
          etPasswordR, etPhone, etUsername, inputLayout, topbar, tvCheck, tvCheckError, tvPError,
          tvPassError, tvPassRError, tvPhoneError, tvRError, tvUsernameError);
    }
    // Converts the numeric ID left in id into its resource name so that the NullPointerException
    // message identifies which view was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
