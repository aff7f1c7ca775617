/*
 * Holds typed references to the five LinearLayout rows under a bottom-sheet layout whose root is a
 * ConstraintLayout. Both inflate overloads end in bind, and callers can also pass an already
 * inflated view straight to bind. bind looks up every row by id before it builds the object, so a
 * returned binding always has all of its public final fields set. getRoot returns that same root
 * view.
 */
package ru.gartelor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.gartelor.R;

public final class BottomSheetTakeUserPhotoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout llCancel;

  @NonNull
  public final LinearLayout llChoosePhotoFromGallary;

  @NonNull
  public final LinearLayout llDeleteAvatar;

  @NonNull
  public final LinearLayout llPhotoBtns;

  @NonNull
  public final LinearLayout llTakePhotoFromCamera;

  private BottomSheetTakeUserPhotoBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout llCancel, @NonNull LinearLayout llChoosePhotoFromGallary,
      @NonNull LinearLayout llDeleteAvatar, @NonNull LinearLayout llPhotoBtns,
      @NonNull LinearLayout llTakePhotoFromCamera) {
    this.rootView = rootView;
    this.llCancel = llCancel;
    this.llChoosePhotoFromGallary = llChoosePhotoFromGallary;
    this.llDeleteAvatar = llDeleteAvatar;
    this.llPhotoBtns = llPhotoBtns;
    this.llTakePhotoFromCamera = llTakePhotoFromCamera;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetTakeUserPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no parent to build layout params from, and the root view
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetTakeUserPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params. Attaching is
    // done separately below, so attachToParent set to true with a null parent throws a
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.bottom_sheet_take_user_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetTakeUserPhotoBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id left in id.
    int id;
    // The checks run in field order and stop at the first miss. For example, if llCancel and
    // llChoosePhotoFromGallary exist but llDeleteAvatar does not, id still holds
    // R.id.llDeleteAvatar when the block is left, and the message ends in id/llDeleteAvatar.
    missingId: {
      id = R.id.llCancel;
      LinearLayout llCancel = ViewBindings.findChildViewById(rootView, id);
      if (llCancel == null) {
        break missingId;
      }

      id = R.id.llChoosePhotoFromGallary;
      LinearLayout llChoosePhotoFromGallary = ViewBindings.findChildViewById(rootView, id);
      if (llChoosePhotoFromGallary == null) {
        break missingId;
      }

      id = R.id.llDeleteAvatar;
      LinearLayout llDeleteAvatar = ViewBindings.findChildViewById(rootView, id);
      if (llDeleteAvatar == null) {
        break missingId;
      }

      id = R.id.llPhotoBtns;
      LinearLayout llPhotoBtns = ViewBindings.findChildViewById(rootView, id);
      if (llPhotoBtns == null) {
        break missingId;
      }

      id = R.id.llTakePhotoFromCamera;
      LinearLayout llTakePhotoFromCamera = ViewBindings.findChildViewById(rootView, id);
      if (llTakePhotoFromCamera == null) {
        break missingId;
      }

      // This line is reached only when all five lookups succeed. The cast throws a
      // ClassCastException if the root is not a ConstraintLayout.
      return new BottomSheetTakeUserPhotoBinding((ConstraintLayout) rootView, llCancel,
          llChoosePhotoFromGallary, llDeleteAvatar, llPhotoBtns, llTakePhotoFromCamera);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
