/*
 * Binds the PDF reader screen's layout to typed references for its PDF view and top bar. Both
 * inflate overloads inflate R.layout.activity_pdf_reader and pass the root to bind. bind looks up
 * the two views in order and throws naming the first one missing; otherwise it builds the binding
 * with the root cast to ConstraintLayout.
 */
package io.github.melbenia.business.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.github.barteksc.pdfviewer.PDFView;
import com.qmuiteam.qmui.widget.QMUITopBar;

import io.github.melbenia.business.R;

public final class ActivityPdfReaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final PDFView pdfView;

  @NonNull
  public final QMUITopBar topbar;

  private ActivityPdfReaderBinding(@NonNull ConstraintLayout rootView, @NonNull PDFView pdfView,
      @NonNull QMUITopBar topbar) {
    this.rootView = rootView;
    this.pdfView = pdfView;
    this.topbar = topbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPdfReaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPdfReaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is left false so the inflater returns the layout root itself. When attaching is
    // requested, it happens through addView below.
    View root = inflater.inflate(R.layout.activity_pdf_reader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * pdfView is checked before topbar, so if both are absent the message names pdfView. The root
   * must be a ConstraintLayout, or the cast below throws.
   */
  @NonNull
  public static ActivityPdfReaderBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.pdfView;
      PDFView pdfView = rootView.findViewById(id);
      if (pdfView == null) {
        break missingId;
      }

      id = R.id.topbar;
      QMUITopBar topbar = rootView.findViewById(id);
      if (topbar == null) {
        break missingId;
      }

      return new ActivityPdfReaderBinding((ConstraintLayout) rootView, pdfView, topbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
