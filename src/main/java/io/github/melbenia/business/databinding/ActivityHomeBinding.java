/*
 * Binds the activity_home layout: a ConstraintLayout root holding two BridgeWebViews, a
 * MaterialButton, a TextView and a nested ConstraintLayout. inflate creates the tree, and bind
 * finds the five children by ID. The private constructor stores them in final fields that callers
 * reach alongside getRoot. If any child is not found, binding stops with a NullPointerException
 * that names it.
 */
package io.github.melbenia.business.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.android.material.button.MaterialButton;

import io.github.melbenia.business.R;

public final class ActivityHomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnRefresh;

  @NonNull
  public final BridgeWebView loadingView;

  /**
   * Looked up under R.id.refresh_layout. The field name is the camel-cased form of that snake_case
   * ID, while the other children use IDs that match their field names exactly.
   */
  @NonNull
  public final ConstraintLayout refreshLayout;

  @NonNull
  public final TextView textTip;

  @NonNull
  public final BridgeWebView webApp;

  private ActivityHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnRefresh, @NonNull BridgeWebView loadingView,
      @NonNull ConstraintLayout refreshLayout, @NonNull TextView textTip,
      @NonNull BridgeWebView webApp) {
    this.rootView = rootView;
    this.btnRefresh = btnRefresh;
    this.loadingView = loadingView;
    this.refreshLayout = refreshLayout;
    this.textTip = textTip;
    this.webApp = webApp;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the returned root has no container layout parameters and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself, so the root is what reaches bind. Attaching
    // happens through addView only on request, and that requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order btnRefresh, loadingView, refresh_layout, textTip, webApp. For
    // example, if only webApp is missing, four lookups succeed and the fifth breaks with id equal
    // to R.id.webApp, which the message then names.
    missingId: {
      id = R.id.btnRefresh;
      MaterialButton btnRefresh = rootView.findViewById(id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.loadingView;
      BridgeWebView loadingView = rootView.findViewById(id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      ConstraintLayout refreshLayout = rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.textTip;
      TextView textTip = rootView.findViewById(id);
      if (textTip == null) {
        break missingId;
      }

      id = R.id.webApp;
      BridgeWebView webApp = rootView.findViewById(id);
      if (webApp == null) {
        break missingId;
      }

      // loadingView and webApp are separate BridgeWebView children under different IDs. The root
      // cast needs the layout root to be a ConstraintLayout, or it throws ClassCastException.
      return new ActivityHomeBinding((ConstraintLayout) rootView, btnRefresh, loadingView,
          refreshLayout, textTip, webApp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
