/*
 * Holds typed references to the views of the activity_user_info layout, so callers can reach them
 * without doing their own lookups. Both inflate overloads end in bind, and a caller can also pass
 * an already inflated root to bind directly. bind finds thirty child views by id under the root,
 * in a fixed order. It builds an instance only once every one of them is found, and otherwise
 * throws with the name of the first id it could not find. Beyond its final fields, set once by the
 * private constructor, an instance keeps no state.
 */
package io.github.melbenia.business.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.radiobutton.MaterialRadioButton;
import com.qmuiteam.qmui.widget.QMUITopBar;

import io.github.melbenia.business.R;

/**
 * Instances come only from bind, so every public field refers to a view found under the same root,
 * and none is null after construction.
 */
public final class ActivityUserInfoBinding implements ViewBinding {
  /**
   * The layout's top view, cast to ConstraintLayout in bind and returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each field's type must match the widget class the layout declares for its id. findViewById's
   * result is assigned to these types without a check, so a mismatch makes bind fail with
   * ClassCastException rather than the missing-view exception.
   */
  @NonNull
  public final MaterialButton btnEnter;

  @NonNull
  public final LinearLayout errorDepartment;

  @NonNull
  public final LinearLayout errorEmail;

  @NonNull
  public final LinearLayout errorName;

  @NonNull
  public final LinearLayout errorPassword;

  @NonNull
  public final LinearLayout errorPasswordR;

  @NonNull
  public final LinearLayout errorPhone;

  @NonNull
  public final LinearLayout errorPost;

  @NonNull
  public final LinearLayout errorUsername;

  @NonNull
  public final EditText etEmail;

  @NonNull
  public final EditText etName;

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
  public final ImageView ivDepartment;

  @NonNull
  public final ImageView ivJob;

  @NonNull
  public final LinearLayout layoutPassword;

  @NonNull
  public final LinearLayout layoutPasswordR;

  @NonNull
  public final LinearLayout layoutUsername;

  @NonNull
  public final LinearLayout passTipLayout;

  @NonNull
  public final MaterialRadioButton rbFemale;

  @NonNull
  public final MaterialRadioButton rbMale;

  @NonNull
  public final RadioGroup rgSex;

  @NonNull
  public final QMUITopBar topbar;

  @NonNull
  public final TextView tvDepartment;

  @NonNull
  public final TextView tvJob;

  @NonNull
  public final TextView tvPassRError;

  @NonNull
  public final TextView tvPhoneError;

  /**
   * Only stores its arguments. It is private so the non-null guarantee set up by bind cannot be
   * bypassed.
   */
  private ActivityUserInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnEnter, @NonNull LinearLayout errorDepartment,
      @NonNull LinearLayout errorEmail, @NonNull LinearLayout errorName,
      @NonNull LinearLayout errorPassword, @NonNull LinearLayout errorPasswordR,
      @NonNull LinearLayout errorPhone, @NonNull LinearLayout errorPost,
      @NonNull LinearLayout errorUsername, @NonNull EditText etEmail, @NonNull EditText etName,
      @NonNull EditText etPassword, @NonNull EditText etPasswordR, @NonNull EditText etPhone,
      @NonNull EditText etUsername, @NonNull LinearLayout inputLayout,
      @NonNull ImageView ivDepartment, @NonNull ImageView ivJob,
      @NonNull LinearLayout layoutPassword, @NonNull LinearLayout layoutPasswordR,
      @NonNull LinearLayout layoutUsername, @NonNull LinearLayout passTipLayout,
      @NonNull MaterialRadioButton rbFemale, @NonNull MaterialRadioButton rbMale,
      @NonNull RadioGroup rgSex, @NonNull QMUITopBar topbar, @NonNull TextView tvDepartment,
      @NonNull TextView tvJob, @NonNull TextView tvPassRError, @NonNull TextView tvPhoneError) {
    this.rootView = rootView;
    this.btnEnter = btnEnter;
    this.errorDepartment = errorDepartment;
    this.errorEmail = errorEmail;
    this.errorName = errorName;
    this.errorPassword = errorPassword;
    this.errorPasswordR = errorPasswordR;
    this.errorPhone = errorPhone;
    this.errorPost = errorPost;
    this.errorUsername = errorUsername;
    this.etEmail = etEmail;
    this.etName = etName;
    this.etPassword = etPassword;
    this.etPasswordR = etPasswordR;
    this.etPhone = etPhone;
    this.etUsername = etUsername;
    this.inputLayout = inputLayout;
    this.ivDepartment = ivDepartment;
    this.ivJob = ivJob;
    this.layoutPassword = layoutPassword;
    this.layoutPasswordR = layoutPasswordR;
    this.layoutUsername = layoutUsername;
    this.passTipLayout = passTipLayout;
    this.rbFemale = rbFemale;
    this.rbMale = rbMale;
    this.rgSex = rgSex;
    this.topbar = topbar;
    this.tvDepartment = tvDepartment;
    this.tvJob = tvJob;
    this.tvPassRError = tvPassRError;
    this.tvPhoneError = tvPhoneError;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root's layout parameters from the XML
   * are not resolved against any container. The caller must place getRoot() into a view tree
   * itself.
   */
  @NonNull
  public static ActivityUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, even when the caller asked to. The parent is
    // still passed so the inflater can build layout parameters suited to it, and attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.activity_user_info, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws NullPointerException. The
    // view is added before bind runs, so if bind then fails, the root is already attached to
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findViewById searches the root and its descendants. The labeled block lets any failed lookup
   * jump straight to the error path. Example: if btnEnter and errorDepartment are found but
   * errorEmail is not, the break leaves id equal to R.id.errorEmail, and the message names that
   * entry; no later view is searched. A root that is not a ConstraintLayout fails at the cast only
   * after all thirty lookups succeed.
   */
  @NonNull
  public static ActivityUserInfoBinding bind(@NonNull View rootView) {
    // Set to each lookup's id just before that search, so on a break it still holds the id that
    // was not found.
    int id;
    // The success path returns from inside this block, so leaving the block can only mean a break.
    missingId: {
      id = R.id.btnEnter;
      MaterialButton btnEnter = rootView.findViewById(id);
      if (btnEnter == null) {
        break missingId;
      }

      id = R.id.errorDepartment;
      LinearLayout errorDepartment = rootView.findViewById(id);
      if (errorDepartment == null) {
        break missingId;
      }

      id = R.id.errorEmail;
      LinearLayout errorEmail = rootView.findViewById(id);
      if (errorEmail == null) {
        break missingId;
      }

      id = R.id.errorName;
      LinearLayout errorName = rootView.findViewById(id);
      if (errorName == null) {
        break missingId;
      }

      id = R.id.errorPassword;
      LinearLayout errorPassword = rootView.findViewById(id);
      if (errorPassword == null) {
        break missingId;
      }

      id = R.id.errorPasswordR;
      LinearLayout errorPasswordR = rootView.findViewById(id);
      if (errorPasswordR == null) {
        break missingId;
      }

      id = R.id.errorPhone;
      LinearLayout errorPhone = rootView.findViewById(id);
      if (errorPhone == null) {
        break missingId;
      }

      id = R.id.errorPost;
      LinearLayout errorPost = rootView.findViewById(id);
      if (errorPost == null) {
        break missingId;
      }

      id = R.id.errorUsername;
      LinearLayout errorUsername = rootView.findViewById(id);
      if (errorUsername == null) {
        break missingId;
      }

      id = R.id.etEmail;
      EditText etEmail = rootView.findViewById(id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.etName;
      EditText etName = rootView.findViewById(id);
      if (etName == null) {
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

      id = R.id.ivDepartment;
      ImageView ivDepartment = rootView.findViewById(id);
      if (ivDepartment == null) {
        break missingId;
      }

      id = R.id.ivJob;
      ImageView ivJob = rootView.findViewById(id);
      if (ivJob == null) {
        break missingId;
      }

      id = R.id.layoutPassword;
      LinearLayout layoutPassword = rootView.findViewById(id);
      if (layoutPassword == null) {
        break missingId;
      }

      id = R.id.layoutPasswordR;
      LinearLayout layoutPasswordR = rootView.findViewById(id);
      if (layoutPasswordR == null) {
        break missingId;
      }

      id = R.id.layoutUsername;
      LinearLayout layoutUsername = rootView.findViewById(id);
      if (layoutUsername == null) {
        break missingId;
      }

      id = R.id.passTipLayout;
      LinearLayout passTipLayout = rootView.findViewById(id);
      if (passTipLayout == null) {
        break missingId;
      }

      id = R.id.rbFemale;
      MaterialRadioButton rbFemale = rootView.findViewById(id);
      if (rbFemale == null) {
        break missingId;
      }

      id = R.id.rbMale;
      MaterialRadioButton rbMale = rootView.findViewById(id);
      if (rbMale == null) {
        break missingId;
      }

      id = R.id.rgSex;
      RadioGroup rgSex = rootView.findViewById(id);
      if (rgSex == null) {
        break missingId;
      }

      id = R.id.topbar;
      QMUITopBar topbar = rootView.findViewById(id);
      if (topbar == null) {
        break missingId;
      }

      id = R.id.tvDepartment;
      TextView tvDepartment = rootView.findViewById(id);
      if (tvDepartment == null) {
        break missingId;
      }

      id = R.id.tvJob;
      TextView tvJob = rootView.findViewById(id);
      if (tvJob == null) {
        break missingId;
      }

      id = R.id.tvPassRError;
      TextView tvPassRError = rootView.findViewById(id);
      if (tvPassRError == null) {
        break missingId;
      }

      id = R.id.tvPhoneError;
      TextView tvPhoneError = rootView.findViewById(id);
      if (tvPhoneError == null) {
        break missingId;
      }

      // Reached only when all thirty lookups returned non-null. The arguments must follow the
      // constructor's parameter order: many neighbours share a type (LinearLayout, EditText,
      // TextView), so a swap would still compile but bind the wrong views.
      return new ActivityUserInfoBinding((ConstraintLayout) rootView, btnEnter, errorDepartment,
          errorEmail, errorName, errorPassword, errorPasswordR, errorPhone, errorPost,
          errorUsername, etEmail, etName, etPassword, etPasswordR, etPhone, etUsername, inputLayout,
          ivDepartment, ivJob, layoutPassword, layoutPasswordR, layoutUsername, passTipLayout,
          rbFemale, rbMale, rgSex, topbar, tvDepartment, tvJob, tvPassRError, tvPhoneError);
    }
    // getResourceName turns the numeric id into a readable name of the form package:type/entry, so
    // the message shows which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means bind never returns a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
