/*
 * Binds the registration screen's layout to typed references for its 16 views. Either inflate
 * overload inflates R.layout.activity_register and passes the root to bind. bind looks up each id
 * in a fixed order and throws naming the first one that is absent. Otherwise it hands every view,
 * together with the root cast to ConstraintLayout, to the private constructor. getRoot returns
 * that root unchanged.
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

public final class ActivityRegisterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnRegister;

  /**
   * All five text inputs here are plain EditText, whereas the login layout's etCheck and etPhone
   * are TextInputEditText. Each binding casts to the type its own layout declares.
   */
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
   * Held as a LinearLayout, not a TextView, despite the tv prefix. The same holds for tvPassError,
   * tvPassRError, tvPhoneError and tvUsernameError, so calling setText on any of them will not
   * compile.
   */
  @NonNull
  public final LinearLayout tvCheckError;

  /**
   * tvPError and tvRError, by contrast, are TextView fields.
   */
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
   * Private; bind is the only caller and null-checks every argument first.
   */
  private ActivityRegisterBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnRegister, @NonNull EditText etCheck, @NonNull EditText etPassword,
      @NonNull EditText etPasswordR, @NonNull EditText etPhone, @NonNull EditText etUsername,
      @NonNull LinearLayout inputLayout, @NonNull QMUITopBar topbar, @NonNull TextView tvCheck,
      @NonNull LinearLayout tvCheckError, @NonNull TextView tvPError,
      @NonNull LinearLayout tvPassError, @NonNull LinearLayout tvPassRError,
      @NonNull LinearLayout tvPhoneError, @NonNull TextView tvRError,
      @NonNull LinearLayout tvUsernameError) {
    this.rootView = rootView;
    this.btnRegister = btnRegister;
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
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so the layout root itself is returned and bound. addView below
    // attaches it when asked, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookup order follows field order, so when several views are absent only the earliest is
   * reported. For example, with both etPhone and tvRError missing, the message names etPhone.
   */
  @NonNull
  public static ActivityRegisterBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btnRegister;
      MaterialButton btnRegister = rootView.findViewById(id);
      if (btnRegister == null) {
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

      // R.id.topbar is the same id the PDF reader and screenshot bindings look up. findViewById
      // searches only beneath this root, so the shared id does not clash.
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

      // Reached only when all 16 lookups returned views. The ConstraintLayout cast is not checked
      // above and throws ClassCastException for any other root type.
      return new ActivityRegisterBinding((ConstraintLayout) rootView, btnRegister, etCheck,
          etPassword, etPasswordR, etPhone, etUsername, inputLayout, topbar, tvCheck, tvCheckError,
          tvPError, tvPassError, tvPassRError, tvPhoneError, tvRError, tvUsernameError);
    }
    // The resource name replaces the raw integer id in the message, so the failing view can be
    // read off directly.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
