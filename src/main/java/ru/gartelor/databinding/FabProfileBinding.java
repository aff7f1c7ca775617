/*
 * Binds a layout with a MaterialCardView root to its single ImageView. Callers can inflate it
 * directly, and FragmentMapBinding also calls bind on a view it found inside the map layout. In
 * both cases bind searches beneath whatever card view it is given.
 */
package ru.gartelor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ru.gartelor.R;

public final class FabProfileBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView ivFabProfile;

  private FabProfileBinding(@NonNull MaterialCardView rootView, @NonNull ImageView ivFabProfile) {
    this.rootView = rootView;
    this.ivFabProfile = ivFabProfile;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FabProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload has no parent and no attachment, so the card is sized only by its own layout
    // attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FabProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fab_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FabProfileBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id left in id.
    int id;
    missingId: {
      id = R.id.ivFabProfile;
      // The search covers only the descendants of rootView, not rootView itself, so the ImageView
      // must sit inside the card.
      ImageView ivFabProfile = ViewBindings.findChildViewById(rootView, id);
      if (ivFabProfile == null) {
        break missingId;
      }

      // The cast throws a ClassCastException if the root is not a MaterialCardView. This also
      // applies when the view comes from FragmentMapBinding.
      return new FabProfileBinding((MaterialCardView) rootView, ivFabProfile);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
