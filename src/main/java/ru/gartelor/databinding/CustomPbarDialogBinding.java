/*
 * Wraps a layout whose root is a ConstraintLayout and that exposes no child views, so the binding
 * holds only its root.
 */
package ru.gartelor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ru.gartelor.R;

public final class CustomPbarDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private CustomPbarDialogBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomPbarDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomPbarDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the other bindings, setting attachToParent to true needs a non-null parent.
    View root = inflater.inflate(R.layout.custom_pbar_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomPbarDialogBinding bind(@NonNull View rootView) {
    // There are no children to look up, so this is the only check. Without it, a null root would
    // pass the cast below silently and getRoot would later return null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new CustomPbarDialogBinding((ConstraintLayout) rootView);
  }
}
