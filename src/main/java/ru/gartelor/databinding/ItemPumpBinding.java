/*
 * Wraps the item_pump layout, whose root is cast to MaterialCardView, and exposes its single
 * TextView tvPumpNum. Both inflate overloads build the view tree and pass its root to bind, which
 * finds the child and creates the holder. Code that already has the view tree calls bind directly.
 */
package ru.gartelor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import ru.gartelor.R;

public final class ItemPumpBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView tvPumpNum;

  private ItemPumpBinding(@NonNull MaterialCardView rootView, @NonNull TextView tvPumpNum) {
    this.rootView = rootView;
    this.tvPumpNum = tvPumpNum;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPumpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPumpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false so it only supplies layout params. Attaching
    // happens below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_pump, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPumpBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block and is reported by its resource name.
    int id;
    missingId: {
      id = R.id.tvPumpNum;
      TextView tvPumpNum = ViewBindings.findChildViewById(rootView, id);
      if (tvPumpNum == null) {
        break missingId;
      }

      // The root cast runs only after tvPumpNum is found, so a root of the wrong type fails with
      // ClassCastException rather than the missing-view error.
      return new ItemPumpBinding((MaterialCardView) rootView, tvPumpNum);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
