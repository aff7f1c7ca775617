/*
 * Binds a layout with a ConstraintLayout root to its twelve child views: two MaskEditTexts, three
 * EditTexts, three ImageViews, two LinearLayouts, a MaterialButton and a ProgressBar. Both inflate
 * overloads inflate the layout unattached, optionally add it to the given parent, and then call
 * bind. bind resolves the twelve children one by one in field order. The binding is built only
 * when every lookup succeeds, so all public fields are non-null, and the first absent id ends
 * binding with a NullPointerException that names it.
 */
package ru.gartelor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.santalu.maskara.widget.MaskEditText;

import ru.gartelor.R;

public final class FragmentCardPaymentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView cvvHelpIv;

  /**
   * MaskEditText comes from the maskara library. The lookup below assigns the found view to this
   * type, so the layout must use that class for this id.
   */
  @NonNull
  public final MaskEditText etCNumber;

  @NonNull
  public final EditText etCardCvc;

  @NonNull
  public final MaskEditText etCardExpiration;

  @NonNull
  public final EditText etIllusionCNumber;

  @NonNull
  public final EditText etUserEmail;

  @NonNull
  public final ImageView imbBack;

  @NonNull
  public final ImageView ivClearCardNumber;

  @NonNull
  public final LinearLayout llAddCard;

  @NonNull
  public final LinearLayout llCardDetails;

  @NonNull
  public final MaterialButton mBtnPay;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * The constructor is private, so instances come only from bind, which has already checked that
   * every argument was found.
   */
  private FragmentCardPaymentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView cvvHelpIv, @NonNull MaskEditText etCNumber, @NonNull EditText etCardCvc,
      @NonNull MaskEditText etCardExpiration, @NonNull EditText etIllusionCNumber,
      @NonNull EditText etUserEmail, @NonNull ImageView imbBack, @NonNull ImageView ivClearCardNumber,
      @NonNull LinearLayout llAddCard, @NonNull LinearLayout llCardDetails,
      @NonNull MaterialButton mBtnPay, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.cvvHelpIv = cvvHelpIv;
    this.etCNumber = etCNumber;
    this.etCardCvc = etCardCvc;
    this.etCardExpiration = etCardExpiration;
    this.etIllusionCNumber = etIllusionCNumber;
    this.etUserEmail = etUserEmail;
    this.imbBack = imbBack;
    this.ivClearCardNumber = ivClearCardNumber;
    this.llAddCard = llAddCard;
    this.llCardDetails = llCardDetails;
    this.mBtnPay = mBtnPay;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCardPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no parent-derived layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCardPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself. Setting attachToParent to true with a null
    // parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_card_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCardPaymentBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id left in id.
    int id;
    // With twelve lookups, a layout that lacks only mBtnPay passes the first ten checks and leaves
    // id at R.id.mBtnPay, so the message ends in id/mBtnPay. Views after the miss, here
    // progressBar, are never looked up.
    missingId: {
      id = R.id.cvvHelpIv;
      ImageView cvvHelpIv = ViewBindings.findChildViewById(rootView, id);
      if (cvvHelpIv == null) {
        break missingId;
      }

      id = R.id.etCNumber;
      // Because the lookup is generic, a view with this id but of another class throws a
      // ClassCastException at this assignment rather than being reported as missing.
      MaskEditText etCNumber = ViewBindings.findChildViewById(rootView, id);
      if (etCNumber == null) {
        break missingId;
      }

      id = R.id.etCardCvc;
      EditText etCardCvc = ViewBindings.findChildViewById(rootView, id);
      if (etCardCvc == null) {
        break missingId;
      }

      id = R.id.etCardExpiration;
      MaskEditText etCardExpiration = ViewBindings.findChildViewById(rootView, id);
      if (etCardExpiration == null) {
        break missingId;
      }

      id = R.id.etIllusionCNumber;
      EditText etIllusionCNumber = ViewBindings.findChildViewById(rootView, id);
      if (etIllusionCNumber == null) {
        break missingId;
      }

      id = R.id.etUserEmail;
      EditText etUserEmail = ViewBindings.findChildViewById(rootView, id);
      if (etUserEmail == null) {
        break missingId;
      }

      id = R.id.imbBack;
      ImageView imbBack = ViewBindings.findChildViewById(rootView, id);
      if (imbBack == null) {
        break missingId;
      }

      id = R.id.ivClearCardNumber;
      ImageView ivClearCardNumber = ViewBindings.findChildViewById(rootView, id);
      if (ivClearCardNumber == null) {
        break missingId;
      }

      id = R.id.llAddCard;
      LinearLayout llAddCard = ViewBindings.findChildViewById(rootView, id);
      if (llAddCard == null) {
        break missingId;
      }

      id = R.id.llCardDetails;
      LinearLayout llCardDetails = ViewBindings.findChildViewById(rootView, id);
      if (llCardDetails == null) {
        break missingId;
      }

      id = R.id.mBtnPay;
      MaterialButton mBtnPay = ViewBindings.findChildViewById(rootView, id);
      if (mBtnPay == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order. Swapping two of the same type, such as
      // the three EditTexts or the three ImageViews, would still compile but store the wrong view
      // in a field.
      return new FragmentCardPaymentBinding((ConstraintLayout) rootView, cvvHelpIv, etCNumber,
          etCardCvc, etCardExpiration, etIllusionCNumber, etUserEmail, imbBack, ivClearCardNumber,
          llAddCard, llCardDetails, mBtnPay, progressBar);
    }
    // getResourceName turns the int id into its full resource name, so the message shows a
    // readable name instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
