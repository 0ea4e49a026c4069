/*
 * Binds the login screen's inflated layout to typed references, so callers reach its 28 named
 * views through final fields instead of repeated lookups. Each inflate overload inflates
 * R.layout.activity_login and hands the root to bind, and bind can also be called on a view
 * inflated elsewhere. bind looks up every id in a fixed order and stops at the first one that is
 * missing. Otherwise it passes all the views, with the root, to the private constructor. The
 * instance holds only these view references, and getRoot exposes the root.
 */
package io.github.melbenia.business.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import io.github.melbenia.business.R;

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * The layout's outermost view. bind casts whatever view it receives to ConstraintLayout, so the
   * layout's root must be one. It is kept private and reached through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Every public field below is final and non-null once construction succeeds, because bind
   * refuses to build an instance if any lookup returns null. Each field holds the view found under
   * its matching id in R.id.
   */
  @NonNull
  public final MaterialButton btnAccountLogin;

  @NonNull
  public final MaterialButton btnPhoneLogin;

  @NonNull
  public final LinearLayout captchaLayout;

  @NonNull
  public final CheckBox cbRemember;

  @NonNull
  public final CheckBox cbYSZC;

  @NonNull
  public final EditText etAccount;

  @NonNull
  public final EditText etCaptcha;

  /**
   * Typed as TextInputEditText, unlike the plain EditText fields, so material text-field methods
   * are reachable without a cast. The view under this id must be of that type, or the implicit
   * cast in bind throws at runtime.
   */
  @NonNull
  public final TextInputEditText etCheck;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final TextInputEditText etPhone;

  /**
   * Typed here as a plain ImageView, while the same R.id.imageView is read as a
   * SubsamplingScaleImageView by the screenshot binding. Each binding casts the view to its own
   * type.
   */
  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView ivCaptcha;

  @NonNull
  public final ImageView ivWechat;

  @NonNull
  public final ConstraintLayout layoutLogin;

  @NonNull
  public final LinearLayout layoutRemember;

  @NonNull
  public final ConstraintLayout layoutTab;

  /**
   * Read from the id layout_YSZC. The field name drops the underscore, so searching the layout for
   * layoutYSZC finds nothing.
   */
  @NonNull
  public final LinearLayout layoutYSZC;

  @NonNull
  public final TextView tvAccountLogin;

  @NonNull
  public final TextView tvCheck;

  @NonNull
  public final TextView tvForgetPass;

  @NonNull
  public final TextView tvNewUser;

  @NonNull
  public final TextView tvPhoneLogin;

  @NonNull
  public final TextView tvRegister;

  @NonNull
  public final TextView tvRemember;

  @NonNull
  public final TextView tvYSZC0;

  @NonNull
  public final TextView tvYSZC1;

  @NonNull
  public final TextView tvYSZC2;

  @NonNull
  public final TextView tvYSZC3;

  /**
   * Private, so an instance can only come from bind, which has already null-checked every
   * argument. The constructor just stores them.
   */
  private ActivityLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnAccountLogin, @NonNull MaterialButton btnPhoneLogin,
      @NonNull LinearLayout captchaLayout, @NonNull CheckBox cbRemember, @NonNull CheckBox cbYSZC,
      @NonNull EditText etAccount, @NonNull EditText etCaptcha, @NonNull TextInputEditText etCheck,
      @NonNull EditText etPassword, @NonNull TextInputEditText etPhone,
      @NonNull ImageView imageView, @NonNull ImageView ivCaptcha, @NonNull ImageView ivWechat,
      @NonNull ConstraintLayout layoutLogin, @NonNull LinearLayout layoutRemember,
      @NonNull ConstraintLayout layoutTab, @NonNull LinearLayout layoutYSZC,
      @NonNull TextView tvAccountLogin, @NonNull TextView tvCheck, @NonNull TextView tvForgetPass,
      @NonNull TextView tvNewUser, @NonNull TextView tvPhoneLogin, @NonNull TextView tvRegister,
      @NonNull TextView tvRemember, @NonNull TextView tvYSZC0, @NonNull TextView tvYSZC1,
      @NonNull TextView tvYSZC2, @NonNull TextView tvYSZC3) {
    this.rootView = rootView;
    this.btnAccountLogin = btnAccountLogin;
    this.btnPhoneLogin = btnPhoneLogin;
    this.captchaLayout = captchaLayout;
    this.cbRemember = cbRemember;
    this.cbYSZC = cbYSZC;
    this.etAccount = etAccount;
    this.etCaptcha = etCaptcha;
    this.etCheck = etCheck;
    this.etPassword = etPassword;
    this.etPhone = etPhone;
    this.imageView = imageView;
    this.ivCaptcha = ivCaptcha;
    this.ivWechat = ivWechat;
    this.layoutLogin = layoutLogin;
    this.layoutRemember = layoutRemember;
    this.layoutTab = layoutTab;
    this.layoutYSZC = layoutYSZC;
    this.tvAccountLogin = tvAccountLogin;
    this.tvCheck = tvCheck;
    this.tvForgetPass = tvForgetPass;
    this.tvNewUser = tvNewUser;
    this.tvPhoneLogin = tvPhoneLogin;
    this.tvRegister = tvRegister;
    this.tvRemember = tvRemember;
    this.tvYSZC0 = tvYSZC0;
    this.tvYSZC1 = tvYSZC1;
    this.tvYSZC2 = tvYSZC2;
    this.tvYSZC3 = tvYSZC3;
  }

  /**
   * Returns the same root that was passed to bind, not a copy. With inflate, this is the freshly
   * inflated layout root, whether or not it was attached to a parent.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's XML layout parameters are not resolved against any
   * container. Use the three-argument form when a parent is known.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; otherwise parent.addView is called on
   * it.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. With a parent it still builds matching layout
    // params, and it returns the inflated root rather than the parent, which is the view bind must
    // receive.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    // Attaching here, after inflation, keeps the returned root pointing at the layout itself. For
    // example, inflate(inflater, container, true) adds the login root to container and then binds
    // that root.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view that holds this layout. findViewById searches the given view and all its
   * descendants.
   */
  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first required view that is missing.
    int id;
    // The labeled block turns each missing lookup into a jump past the return, and id keeps the
    // last id tried, so it names exactly the view that failed. For example, if the six lookups
    // from btnAccountLogin to etAccount succeed and etCaptcha is absent, id holds R.id.etCaptcha
    // when the block exits.
    missingId: {
      id = R.id.btnAccountLogin;
      MaterialButton btnAccountLogin = rootView.findViewById(id);
      if (btnAccountLogin == null) {
        break missingId;
      }

      id = R.id.btnPhoneLogin;
      MaterialButton btnPhoneLogin = rootView.findViewById(id);
      if (btnPhoneLogin == null) {
        break missingId;
      }

      id = R.id.captchaLayout;
      LinearLayout captchaLayout = rootView.findViewById(id);
      if (captchaLayout == null) {
        break missingId;
      }

      id = R.id.cbRemember;
      CheckBox cbRemember = rootView.findViewById(id);
      if (cbRemember == null) {
        break missingId;
      }

      id = R.id.cbYSZC;
      CheckBox cbYSZC = rootView.findViewById(id);
      if (cbYSZC == null) {
        break missingId;
      }

      id = R.id.etAccount;
      EditText etAccount = rootView.findViewById(id);
      if (etAccount == null) {
        break missingId;
      }

      id = R.id.etCaptcha;
      EditText etCaptcha = rootView.findViewById(id);
      if (etCaptcha == null) {
        break missingId;
      }

      id = R.id.etCheck;
      TextInputEditText etCheck = rootView.findViewById(id);
      if (etCheck == null) {
        break missingId;
      }

      id = R.id.etPassword;
      EditText etPassword = rootView.findViewById(id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.etPhone;
      TextInputEditText etPhone = rootView.findViewById(id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.ivCaptcha;
      ImageView ivCaptcha = rootView.findViewById(id);
      if (ivCaptcha == null) {
        break missingId;
      }

      id = R.id.ivWechat;
      ImageView ivWechat = rootView.findViewById(id);
      if (ivWechat == null) {
        break missingId;
      }

      id = R.id.layoutLogin;
      ConstraintLayout layoutLogin = rootView.findViewById(id);
      if (layoutLogin == null) {
        break missingId;
      }

      id = R.id.layoutRemember;
      LinearLayout layoutRemember = rootView.findViewById(id);
      if (layoutRemember == null) {
        break missingId;
      }

      id = R.id.layoutTab;
      ConstraintLayout layoutTab = rootView.findViewById(id);
      if (layoutTab == null) {
        break missingId;
      }

      // This is the only lookup whose id differs from its variable name.
      id = R.id.layout_YSZC;
      LinearLayout layoutYSZC = rootView.findViewById(id);
      if (layoutYSZC == null) {
        break missingId;
      }

      id = R.id.tvAccountLogin;
      TextView tvAccountLogin = rootView.findViewById(id);
      if (tvAccountLogin == null) {
        break missingId;
      }

      id = R.id.tvCheck;
      TextView tvCheck = rootView.findViewById(id);
      if (tvCheck == null) {
        break missingId;
      }

      id = R.id.tvForgetPass;
      TextView tvForgetPass = rootView.findViewById(id);
      if (tvForgetPass == null) {
        break missingId;
      }

      id = R.id.tvNewUser;
      TextView tvNewUser = rootView.findViewById(id);
      if (tvNewUser == null) {
        break missingId;
      }

      id = R.id.tvPhoneLogin;
      TextView tvPhoneLogin = rootView.findViewById(id);
      if (tvPhoneLogin == null) {
        break missingId;
      }

      id = R.id.tvRegister;
      TextView tvRegister = rootView.findViewById(id);
      if (tvRegister == null) {
        break missingId;
      }

      id = R.id.tvRemember;
      TextView tvRemember = rootView.findViewById(id);
      if (tvRemember == null) {
        break missingId;
      }

      id = R.id.tvYSZC0;
      TextView tvYSZC0 = rootView.findViewById(id);
      if (tvYSZC0 == null) {
        break missingId;
      }

      id = R.id.tvYSZC1;
      TextView tvYSZC1 = rootView.findViewById(id);
      if (tvYSZC1 == null) {
        break missingId;
      }

      id = R.id.tvYSZC2;
      TextView tvYSZC2 = rootView.findViewById(id);
      if (tvYSZC2 == null) {
        break missingId;
      }

      id = R.id.tvYSZC3;
      TextView tvYSZC3 = rootView.findViewById(id);
      if (tvYSZC3 == null) {
        break missingId;
      }

      // Reached only when all 28 lookups succeeded. The cast is not covered by the null checks
      // above and throws ClassCastException if the root is not a ConstraintLayout.
      return new ActivityLoginBinding((ConstraintLayout) rootView, btnAccountLogin,
          btnPhoneLogin, captchaLayout, cbRemember, cbYSZC, etAccount, etCaptcha, etCheck,
          etPassword, etPhone, imageView, ivCaptcha, ivWechat, layoutLogin, layoutRemember,
          layoutTab, layoutYSZC, tvAccountLogin, tvCheck, tvForgetPass, tvNewUser, tvPhoneLogin,
          tvRegister, tvRemember, tvYSZC0, tvYSZC1, tvYSZC2, tvYSZC3);
    }
    // getResourceName gives the full package:type/entry name, so the message identifies the view
    // readably instead of as a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, which keeps the @NonNull contract on bind and on both
    // inflate overloads.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
