/*
 * Binds the views of the activity_authorized_login layout into one object. inflate builds the view
 * tree, then bind looks up the two MaterialButtons and the QMUITopBar by resource ID and hands
 * them to the private constructor. Callers use getRoot as the content view and the public final
 * fields to reach each child. bind either returns a fully populated object or throws, so no field
 * is ever null and none changes after construction.
 */
package io.github.melbenia.business.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.qmuiteam.qmui.widget.QMUITopBar;

import io.github.melbenia.business.R;

public final class ActivityAuthorizedLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnAddInfo;

  @NonNull
  public final MaterialButton btnBind;

  @NonNull
  public final QMUITopBar topbar;

  private ActivityAuthorizedLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnAddInfo, @NonNull MaterialButton btnBind,
      @NonNull QMUITopBar topbar) {
    this.rootView = rootView;
    this.btnAddInfo = btnAddInfo;
    this.btnBind = btnBind;
    this.topbar = topbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAuthorizedLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAuthorizedLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent only so the root's layout parameters are generated for that container.
    // Attaching is done separately below, so parent must be non-null whenever attachToParent is
    // true, or addView throws.
    View root = inflater.inflate(R.layout.activity_authorized_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAuthorizedLoginBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so a break leaves id holding the first
    // view not found. For example, if btnAddInfo exists but btnBind does not, the exception names
    // btnBind's resource.
    missingId: {
      id = R.id.btnAddInfo;
      MaterialButton btnAddInfo = rootView.findViewById(id);
      if (btnAddInfo == null) {
        break missingId;
      }

      id = R.id.btnBind;
      MaterialButton btnBind = rootView.findViewById(id);
      if (btnBind == null) {
        break missingId;
      }

      id = R.id.topbar;
      QMUITopBar topbar = rootView.findViewById(id);
      if (topbar == null) {
        break missingId;
      }

      return new ActivityAuthorizedLoginBinding((ConstraintLayout) rootView, btnAddInfo, btnBind,
          topbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
