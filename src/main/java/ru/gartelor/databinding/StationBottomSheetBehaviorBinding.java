/*
 * Binds the station_bottom_sheet_behavior layout, holding its ConstraintLayout root plus 24 child
 * views: text inputs, two lists, a switch, images, containers and text fields. The inflate
 * overloads build the view tree and pass the root to bind. bind looks up each child by id in a
 * fixed order and hands them all to the private constructor. A missing child stops the lookups and
 * raises NullPointerException naming that id, so either all 24 fields are set or no holder is
 * created. All fields are final, so a holder keeps pointing at the same views for its whole
 * lifetime.
 */
package ru.gartelor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputLayout;

import ru.gartelor.R;

public final class StationBottomSheetBehaviorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A separate child view looked up by R.id.clPointState, distinct from the ConstraintLayout held
   * in rootView.
   */
  @NonNull
  public final ConstraintLayout clPointState;

  @NonNull
  public final TextInputLayout etAmountInput1;

  @NonNull
  public final TextInputLayout etFuelInput2;

  @NonNull
  public final ImageView imagePreview;

  @NonNull
  public final ImageView ivBlury;

  @NonNull
  public final LinearLayout llAmountEtTexts;

  @NonNull
  public final LinearLayout llCard;

  @NonNull
  public final LinearLayout llEditTexts;

  @NonNull
  public final LinearLayout llEmptyPoints;

  @NonNull
  public final LinearLayout llLoyalty;

  @NonNull
  public final LinearLayout llPay;

  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final LinearLayout llUserPoints;

  @NonNull
  public final MaterialCardView mcvImageView;

  @NonNull
  public final TextView pumpText;

  @NonNull
  public final RelativeLayout rvDividerEttexts;

  /**
   * Nothing in this class sets adapters or layout managers on rvPumpsAndFlues or
   * serviceRecyclerView; it only holds the references.
   */
  @NonNull
  public final RecyclerView rvPumpsAndFlues;

  @NonNull
  public final SwitchCompat scPoint;

  @NonNull
  public final RecyclerView serviceRecyclerView;

  @NonNull
  public final TextView tvDiscount;

  @NonNull
  public final TextView tvStatePoint;

  @NonNull
  public final TextView tvTotal;

  @NonNull
  public final TextView tvUserPoints;

  /**
   * Declared as plain View, so whatever view type sits under R.id.viewTransition is accepted
   * without a cast failure.
   */
  @NonNull
  public final View viewTransition;

  /**
   * Private, so the only way to get an instance is through bind, after every lookup has succeeded.
   */
  private StationBottomSheetBehaviorBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clPointState, @NonNull TextInputLayout etAmountInput1,
      @NonNull TextInputLayout etFuelInput2, @NonNull ImageView imagePreview,
      @NonNull ImageView ivBlury, @NonNull LinearLayout llAmountEtTexts,
      @NonNull LinearLayout llCard, @NonNull LinearLayout llEditTexts,
      @NonNull LinearLayout llEmptyPoints, @NonNull LinearLayout llLoyalty,
      @NonNull LinearLayout llPay, @NonNull LinearLayout llRoot,
      @NonNull LinearLayout llUserPoints, @NonNull MaterialCardView mcvImageView,
      @NonNull TextView pumpText, @NonNull RelativeLayout rvDividerEttexts,
      @NonNull RecyclerView rvPumpsAndFlues, @NonNull SwitchCompat scPoint,
      @NonNull RecyclerView serviceRecyclerView, @NonNull TextView tvDiscount,
      @NonNull TextView tvStatePoint, @NonNull TextView tvTotal, @NonNull TextView tvUserPoints,
      @NonNull View viewTransition) {
    // Each field is assigned exactly once from bind's lookups. None can be null, because bind
    // throws before reaching the constructor if any lookup fails.
    this.rootView = rootView;
    this.clPointState = clPointState;
    this.etAmountInput1 = etAmountInput1;
    this.etFuelInput2 = etFuelInput2;
    this.imagePreview = imagePreview;
    this.ivBlury = ivBlury;
    this.llAmountEtTexts = llAmountEtTexts;
    this.llCard = llCard;
    this.llEditTexts = llEditTexts;
    this.llEmptyPoints = llEmptyPoints;
    this.llLoyalty = llLoyalty;
    this.llPay = llPay;
    this.llRoot = llRoot;
    this.llUserPoints = llUserPoints;
    this.mcvImageView = mcvImageView;
    this.pumpText = pumpText;
    this.rvDividerEttexts = rvDividerEttexts;
    this.rvPumpsAndFlues = rvPumpsAndFlues;
    this.scPoint = scPoint;
    this.serviceRecyclerView = serviceRecyclerView;
    this.tvDiscount = tvDiscount;
    this.tvStatePoint = tvStatePoint;
    this.tvTotal = tvTotal;
    this.tvUserPoints = tvUserPoints;
    this.viewTransition = viewTransition;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same view bind received, typed as ConstraintLayout instead of View.
    return rootView;
  }

  @NonNull
  public static StationBottomSheetBehaviorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from one and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StationBottomSheetBehaviorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching is done on the next lines, so
    // attachToParent true with a null parent fails on parent.addView.
    View root = inflater.inflate(R.layout.station_bottom_sheet_behavior, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StationBottomSheetBehaviorBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block and is reported by its resource name.
    int id;
    // id always holds the id of the lookup in progress, so a break carries it out of the block.
    // Lookups stop at the first missing view and later ones are not tried. For example, if
    // R.id.etFuelInput2 is absent, clPointState and etAmountInput1 are found, the third lookup
    // returns null, and the error names etFuelInput2 even if views further down are missing too.
    missingId: {
      id = R.id.clPointState;
      // The result is assigned to a ConstraintLayout local, so a view of another type under this
      // id throws ClassCastException here rather than the missing-view error.
      ConstraintLayout clPointState = ViewBindings.findChildViewById(rootView, id);
      if (clPointState == null) {
        break missingId;
      }

      id = R.id.etAmountInput1;
      TextInputLayout etAmountInput1 = ViewBindings.findChildViewById(rootView, id);
      if (etAmountInput1 == null) {
        break missingId;
      }

      id = R.id.etFuelInput2;
      TextInputLayout etFuelInput2 = ViewBindings.findChildViewById(rootView, id);
      if (etFuelInput2 == null) {
        break missingId;
      }

      id = R.id.imagePreview;
      ImageView imagePreview = ViewBindings.findChildViewById(rootView, id);
      if (imagePreview == null) {
        break missingId;
      }

      id = R.id.ivBlury;
      ImageView ivBlury = ViewBindings.findChildViewById(rootView, id);
      if (ivBlury == null) {
        break missingId;
      }

      id = R.id.llAmountEtTexts;
      LinearLayout llAmountEtTexts = ViewBindings.findChildViewById(rootView, id);
      if (llAmountEtTexts == null) {
        break missingId;
      }

      id = R.id.llCard;
      LinearLayout llCard = ViewBindings.findChildViewById(rootView, id);
      if (llCard == null) {
        break missingId;
      }

      id = R.id.llEditTexts;
      LinearLayout llEditTexts = ViewBindings.findChildViewById(rootView, id);
      if (llEditTexts == null) {
        break missingId;
      }

      id = R.id.llEmptyPoints;
      LinearLayout llEmptyPoints = ViewBindings.findChildViewById(rootView, id);
      if (llEmptyPoints == null) {
        break missingId;
      }

      id = R.id.llLoyalty;
      LinearLayout llLoyalty = ViewBindings.findChildViewById(rootView, id);
      if (llLoyalty == null) {
        break missingId;
      }

      id = R.id.llPay;
      LinearLayout llPay = ViewBindings.findChildViewById(rootView, id);
      if (llPay == null) {
        break missingId;
      }

      id = R.id.llRoot;
      LinearLayout llRoot = ViewBindings.findChildViewById(rootView, id);
      if (llRoot == null) {
        break missingId;
      }

      id = R.id.llUserPoints;
      LinearLayout llUserPoints = ViewBindings.findChildViewById(rootView, id);
      if (llUserPoints == null) {
        break missingId;
      }

      id = R.id.mcvImageView;
      MaterialCardView mcvImageView = ViewBindings.findChildViewById(rootView, id);
      if (mcvImageView == null) {
        break missingId;
      }

      id = R.id.pumpText;
      TextView pumpText = ViewBindings.findChildViewById(rootView, id);
      if (pumpText == null) {
        break missingId;
      }

      id = R.id.rvDividerEttexts;
      RelativeLayout rvDividerEttexts = ViewBindings.findChildViewById(rootView, id);
      if (rvDividerEttexts == null) {
        break missingId;
      }

      id = R.id.rvPumpsAndFlues;
      RecyclerView rvPumpsAndFlues = ViewBindings.findChildViewById(rootView, id);
      if (rvPumpsAndFlues == null) {
        break missingId;
      }

      id = R.id.scPoint;
      SwitchCompat scPoint = ViewBindings.findChildViewById(rootView, id);
      if (scPoint == null) {
        break missingId;
      }

      id = R.id.serviceRecyclerView;
      RecyclerView serviceRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (serviceRecyclerView == null) {
        break missingId;
      }

      id = R.id.tvDiscount;
      TextView tvDiscount = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscount == null) {
        break missingId;
      }

      id = R.id.tvStatePoint;
      TextView tvStatePoint = ViewBindings.findChildViewById(rootView, id);
      if (tvStatePoint == null) {
        break missingId;
      }

      id = R.id.tvTotal;
      TextView tvTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTotal == null) {
        break missingId;
      }

      id = R.id.tvUserPoints;
      TextView tvUserPoints = ViewBindings.findChildViewById(rootView, id);
      if (tvUserPoints == null) {
        break missingId;
      }

      id = R.id.viewTransition;
      // As a plain View local, this lookup can fail only by being absent, never by its type.
      View viewTransition = ViewBindings.findChildViewById(rootView, id);
      if (viewTransition == null) {
        break missingId;
      }

      // Arguments must follow the constructor order. Eight LinearLayouts and five TextViews share
      // types, so swapping two of them still compiles but binds fields to the wrong views. The
      // root cast runs only after all 24 lookups succeed, so a root that is not a ConstraintLayout
      // fails with ClassCastException at that point.
      return new StationBottomSheetBehaviorBinding((ConstraintLayout) rootView, clPointState,
          etAmountInput1, etFuelInput2, imagePreview, ivBlury, llAmountEtTexts, llCard, llEditTexts,
          llEmptyPoints, llLoyalty, llPay, llRoot, llUserPoints, mcvImageView, pumpText,
          rvDividerEttexts, rvPumpsAndFlues, scPoint, serviceRecyclerView, tvDiscount, tvStatePoint,
          tvTotal, tvUserPoints, viewTransition);
    }
    // getResourceName turns the numeric id into its package, type and entry name, so the exception
    // names the missing view rather than printing a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
