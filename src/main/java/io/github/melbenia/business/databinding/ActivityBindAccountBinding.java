/*
 * Wraps the activity_bind_account layout: a LinearLayout root plus ten child views, including the
 * account and password EditTexts, the bind button, two LinearLayout error containers, two plain
 * Views and a QMUITopBar. inflate creates the view tree and delegates to bind. bind resolves every
 * child by ID in a fixed order and builds the immutable binding only when all of them are present.
 * The root is returned through getRoot and the children through public final fields, none of which
 * can be null once construction succeeds.
 */
package io.github.melbenia.business.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.qmuiteam.qmui.widget.QMUITopBar;

import io.github.melbenia.business.R;

public final class ActivityBindAccountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnBind;

  @NonNull
  public final LinearLayout errorPassword;

  @NonNull
  public final LinearLayout errorUsername;

  @NonNull
  public final EditText etAccount;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final LinearLayout layoutAccount;

  @NonNull
  public final LinearLayout layoutPass;

  /**
   * Typed as plain View, so bind accepts any view class under this ID. The other children must
   * match their declared types, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final View line2;

  @NonNull
  public final View line3;

  @NonNull
  public final QMUITopBar topbar;

  private ActivityBindAccountBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnBind, @NonNull LinearLayout errorPassword,
      @NonNull LinearLayout errorUsername, @NonNull EditText etAccount,
      @NonNull EditText etPassword, @NonNull LinearLayout layoutAccount,
      @NonNull LinearLayout layoutPass, @NonNull View line2, @NonNull View line3,
      @NonNull QMUITopBar topbar) {
    this.rootView = rootView;
    this.btnBind = btnBind;
    this.errorPassword = errorPassword;
    this.errorUsername = errorUsername;
    this.etAccount = etAccount;
    this.etPassword = etPassword;
    this.layoutAccount = layoutAccount;
    this.layoutPass = layoutPass;
    this.line2 = line2;
    this.line3 = line3;
    this.topbar = topbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBindAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Single-argument form with no parent and no attachment, so the caller decides where the
    // returned root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBindAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed to the inflater as false and applied by hand afterwards. This keeps
    // the inflated root, not the parent, as the value handed to bind.
    View root = inflater.inflate(R.layout.activity_bind_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBindAccountBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is exited as soon as one lookup returns null. Because id is overwritten
    // before every lookup, only the first missing child is reported, even if several are absent.
    missingId: {
      id = R.id.btnBind;
      MaterialButton btnBind = rootView.findViewById(id);
      if (btnBind == null) {
        break missingId;
      }

      id = R.id.errorPassword;
      LinearLayout errorPassword = rootView.findViewById(id);
      if (errorPassword == null) {
        break missingId;
      }

      id = R.id.errorUsername;
      LinearLayout errorUsername = rootView.findViewById(id);
      if (errorUsername == null) {
        break missingId;
      }

      id = R.id.etAccount;
      EditText etAccount = rootView.findViewById(id);
      if (etAccount == null) {
        break missingId;
      }

      id = R.id.etPassword;
      EditText etPassword = rootView.findViewById(id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.layoutAccount;
      LinearLayout layoutAccount = rootView.findViewById(id);
      if (layoutAccount == null) {
        break missingId;
      }

      id = R.id.layoutPass;
      LinearLayout layoutPass = rootView.findViewById(id);
      if (layoutPass == null) {
        break missingId;
      }

      id = R.id.line2;
      View line2 = rootView.findViewById(id);
      if (line2 == null) {
        break missingId;
      }

      id = R.id.line3;
      View line3 = rootView.findViewById(id);
      if (line3 == null) {
        break missingId;
      }

      id = R.id.topbar;
      QMUITopBar topbar = rootView.findViewById(id);
      if (topbar == null) {
        break missingId;
      }

      // The cast of rootView succeeds only when the layout's root is a LinearLayout. If bind is
      // called on another view type, it throws ClassCastException here after all ten lookups pass.
      return new ActivityBindAccountBinding((LinearLayout) rootView, btnBind, errorPassword,
          errorUsername, etAccount, etPassword, layoutAccount, layoutPass, line2, line3, topbar);
    }
    // getResourceName gives the full package:type/entry name of the missing ID, which is appended
    // to the message of the thrown NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
