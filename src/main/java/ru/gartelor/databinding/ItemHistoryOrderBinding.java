/*
 * Binds the item_history_order layout, whose root is a LinearLayout, to five final TextView
 * fields. Both inflate overloads create the view tree and hand it to bind. bind checks the
 * children one by one in field order and calls the private constructor only if each is found;
 * otherwise it throws a NullPointerException built from the missing id's resource name.
 */
package ru.gartelor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.gartelor.R;

public final class ItemHistoryOrderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvLiter;

  @NonNull
  public final TextView tvPoints;

  @NonNull
  public final TextView tvTypeFuel;

  private ItemHistoryOrderBinding(@NonNull LinearLayout rootView, @NonNull TextView tvAmount,
      @NonNull TextView tvDate, @NonNull TextView tvLiter, @NonNull TextView tvPoints,
      @NonNull TextView tvTypeFuel) {
    this.rootView = rootView;
    this.tvAmount = tvAmount;
    this.tvDate = tvDate;
    this.tvLiter = tvLiter;
    this.tvPoints = tvPoints;
    this.tvTypeFuel = tvTypeFuel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHistoryOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHistoryOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_history_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * id is reassigned just before each lookup, so a break from any check leaves it naming the
   * missing view. For example, with tvAmount, tvDate and tvLiter present but tvPoints absent, id
   * is R.id.tvPoints and tvTypeFuel is never searched.
   */
  @NonNull
  public static ItemHistoryOrderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tvAmount;
      TextView tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvLiter;
      TextView tvLiter = ViewBindings.findChildViewById(rootView, id);
      if (tvLiter == null) {
        break missingId;
      }

      id = R.id.tvPoints;
      TextView tvPoints = ViewBindings.findChildViewById(rootView, id);
      if (tvPoints == null) {
        break missingId;
      }

      id = R.id.tvTypeFuel;
      TextView tvTypeFuel = ViewBindings.findChildViewById(rootView, id);
      if (tvTypeFuel == null) {
        break missingId;
      }

      return new ItemHistoryOrderBinding((LinearLayout) rootView, tvAmount, tvDate, tvLiter,
          tvPoints, tvTypeFuel);
    }
    // Converts the id into its package:type/entry name, so the message identifies the missing view
    // by name rather than by number.
    String missingId2 = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId2));
  }
}
