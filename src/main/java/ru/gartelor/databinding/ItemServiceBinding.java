/*
 * Wraps the item_service layout, whose root is cast to ConstraintLayout, and exposes its single
 * ImageView itemServiceImageView. Both inflate overloads build the view tree from that layout and
 * hand its root to bind, which finds the image view and creates the holder. bind can also wrap a
 * view tree inflated elsewhere.
 */
package ru.gartelor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.gartelor.R;

public final class ItemServiceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView itemServiceImageView;

  private ItemServiceBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView itemServiceImageView) {
    this.rootView = rootView;
    this.itemServiceImageView = itemServiceImageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemServiceBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from one and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_service, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemServiceBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block and is reported by its resource name.
    int id;
    missingId: {
      id = R.id.itemServiceImageView;
      // The lookup searches the views under rootView. If it finds none, id still holds
      // R.id.itemServiceImageView, which the code after the block turns into the error message.
      ImageView itemServiceImageView = ViewBindings.findChildViewById(rootView, id);
      if (itemServiceImageView == null) {
        break missingId;
      }

      return new ItemServiceBinding((ConstraintLayout) rootView, itemServiceImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
