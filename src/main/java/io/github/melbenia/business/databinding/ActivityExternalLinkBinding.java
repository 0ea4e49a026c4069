/*
 * Holds the activity_external_link layout under a ConstraintLayout root; its only looked-up child
 * is a BridgeWebView stored in mWebView. inflate builds the tree, and bind resolves the web view,
 * throwing a NullPointerException that names its ID if it is absent.
 */
package io.github.melbenia.business.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.github.lzyzsd.jsbridge.BridgeWebView;

import io.github.melbenia.business.R;

public final class ActivityExternalLinkBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BridgeWebView mWebView;

  private ActivityExternalLinkBinding(@NonNull ConstraintLayout rootView,
      @NonNull BridgeWebView mWebView) {
    this.rootView = rootView;
    this.mWebView = mWebView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityExternalLinkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExternalLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Any parent only shapes the root's layout parameters here. The root is added to it below only
    // when attachToParent is true, and that case requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_external_link, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExternalLinkBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // With one required child, a break can only come from this lookup, so the error message
      // always names mWebView's resource.
      id = R.id.mWebView;
      BridgeWebView mWebView = rootView.findViewById(id);
      if (mWebView == null) {
        break missingId;
      }

      // Throws ClassCastException if the supplied root is not a ConstraintLayout.
      return new ActivityExternalLinkBinding((ConstraintLayout) rootView, mWebView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
