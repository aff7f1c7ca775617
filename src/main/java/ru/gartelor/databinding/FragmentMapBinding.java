/*
 * Binds a layout with a CoordinatorLayout root to four children. Two of them are wrapped right
 * away in their own binding classes, StationBottomSheetBehaviorBinding and FabProfileBinding, so
 * callers reach their inner views through nested bindings. The other two, an ImageView and a
 * ProgressBar, are stored directly. bind checks each direct child in field order, and the binding
 * exists only if every check and both nested binds succeed.
 */
package ru.gartelor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.gartelor.R;

public final class FragmentMapBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final StationBottomSheetBehaviorBinding bottomSheetContainer;

  @NonNull
  public final ImageView btnLocation;

  @NonNull
  public final FabProfileBinding ivFabProfile;

  @NonNull
  public final ProgressBar progressBar;

  private FragmentMapBinding(@NonNull CoordinatorLayout rootView,
      @NonNull StationBottomSheetBehaviorBinding bottomSheetContainer,
      @NonNull ImageView btnLocation, @NonNull FabProfileBinding ivFabProfile,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.bottomSheetContainer = bottomSheetContainer;
    this.btnLocation = btnLocation;
    this.ivFabProfile = ivFabProfile;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is handled below rather than by the inflater, so attachToParent set to true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMapBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id left in id.
    int id;
    missingId: {
      id = R.id.bottomSheetContainer;
      View bottomSheetContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetContainer == null) {
        break missingId;
      }
      // This nested bind runs before the remaining lookups. Any exception it throws leaves bind at
      // once, skips the missingId block, and the later children are not checked.
      StationBottomSheetBehaviorBinding binding_bottomSheetContainer = StationBottomSheetBehaviorBinding.bind(bottomSheetContainer);

      id = R.id.btnLocation;
      ImageView btnLocation = ViewBindings.findChildViewById(rootView, id);
      if (btnLocation == null) {
        break missingId;
      }

      id = R.id.ivFabProfile;
      View ivFabProfile = ViewBindings.findChildViewById(rootView, id);
      if (ivFabProfile == null) {
        break missingId;
      }
      // FabProfileBinding.bind searches beneath this view for its own ivFabProfile ImageView and
      // casts this view to MaterialCardView. The view found here must therefore be a card with
      // that child, and a miss there names the inner id.
      FabProfileBinding binding_ivFabProfile = FabProfileBinding.bind(ivFabProfile);

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new FragmentMapBinding((CoordinatorLayout) rootView, binding_bottomSheetContainer,
          btnLocation, binding_ivFabProfile, progressBar);
    }
    // Only misses among the four direct lookups reach this line. Failures inside the nested binds
    // throw their own exceptions.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
