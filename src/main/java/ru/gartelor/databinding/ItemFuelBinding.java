/*
 * Binds the three views of the item_fuel layout, a FrameLayout root with one ImageView and two
 * TextViews, to final fields. inflate builds the layout and passes it to bind. bind looks up the
 * children in order and either returns a complete binding or throws a NullPointerException naming
 * the first id not found.
 */
package ru.gartelor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.gartelor.R;

public final class ItemFuelBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView bgView;

  @NonNull
  public final TextView tvFluePrice;

  @NonNull
  public final TextView tvFlueType;

  private ItemFuelBinding(@NonNull FrameLayout rootView, @NonNull ImageView bgView,
      @NonNull TextView tvFluePrice, @NonNull TextView tvFlueType) {
    this.rootView = rootView;
    this.bgView = bgView;
    this.tvFluePrice = tvFluePrice;
    this.tvFlueType = tvFlueType;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFuelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFuelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout root itself; attaching, if
    // requested, is done by addView afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_fuel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFuelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bgView;
      ImageView bgView = ViewBindings.findChildViewById(rootView, id);
      if (bgView == null) {
        break missingId;
      }

      id = R.id.tvFluePrice;
      TextView tvFluePrice = ViewBindings.findChildViewById(rootView, id);
      if (tvFluePrice == null) {
        break missingId;
      }

      id = R.id.tvFlueType;
      TextView tvFlueType = ViewBindings.findChildViewById(rootView, id);
      if (tvFlueType == null) {
        break missingId;
      }

      // The root is cast without a check, so a root that is not a FrameLayout throws
      // ClassCastException here even after all three children were found.
      return new ItemFuelBinding((FrameLayout) rootView, bgView, tvFluePrice, tvFlueType);
    }
    String missingId2 = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId2));
  }
}
