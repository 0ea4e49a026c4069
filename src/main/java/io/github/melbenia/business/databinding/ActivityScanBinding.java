/*
 * Binds the scan screen's layout to typed references for its btnFlash image and its ZXingView.
 * Both inflate overloads inflate R.layout.activity_scan and hand the root to bind. bind finds the
 * two views and throws naming the first one missing, or builds the binding with the root cast to
 * ConstraintLayout.
 */
package io.github.melbenia.business.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import io.github.melbenia.business.R;

public final class ActivityScanBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * btnFlash is typed as an ImageView, not a button, so only View and ImageView methods are
   * available on it without a cast.
   */
  @NonNull
  public final ImageView btnFlash;

  @NonNull
  public final ZXingView zxingview;

  private ActivityScanBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnFlash,
      @NonNull ZXingView zxingview) {
    this.rootView = rootView;
    this.btnFlash = btnFlash;
    this.zxingview = zxingview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first required view that is missing.
    int id;
    // Order matters only for the error message: with both views missing, btnFlash is the one
    // reported.
    missingId: {
      id = R.id.btnFlash;
      ImageView btnFlash = rootView.findViewById(id);
      if (btnFlash == null) {
        break missingId;
      }

      id = R.id.zxingview;
      ZXingView zxingview = rootView.findViewById(id);
      if (zxingview == null) {
        break missingId;
      }

      return new ActivityScanBinding((ConstraintLayout) rootView, btnFlash, zxingview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
