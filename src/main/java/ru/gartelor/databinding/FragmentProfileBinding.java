/*
 * Binds the views of the fragment_profile layout to typed final fields, so callers can reach them
 * without doing their own id lookups. Both inflate overloads build the view tree and pass its root
 * to bind. bind looks up each required child by id in a fixed order, stops at the first one that
 * is absent, and reports it by resource name in a NullPointerException. The private constructor
 * runs only when every lookup succeeds, so each instance holds a full set of non-null references.
 * The SwipeRefreshLayout root is exposed through both getRoot and the swipeProfile field.
 */
package ru.gartelor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.santalu.maskara.widget.MaskEditText;

import ru.gartelor.R;

/**
 * Holds no state beyond the view references captured when bind ran, and never searches again, so
 * its fields stay tied to the one view tree that was passed to bind.
 */
public final class FragmentProfileBinding implements ViewBinding {
  /**
   * Typed as SwipeRefreshLayout because bind casts the view it receives to that class; this is the
   * same object that bind also stores in swipeProfile.
   */
  @NonNull
  private final SwipeRefreshLayout rootView;

  /**
   * bind searches for this view first; if it is absent, the exception names R.id.appbarLayout and
   * no later lookup runs.
   */
  @NonNull
  public final AppBarLayout appbarLayout;

  @NonNull
  public final AppCompatCheckBox checkbox;

  @NonNull
  public final ConstraintLayout clBirthdate;

  @NonNull
  public final ConstraintLayout clEmail;

  @NonNull
  public final ConstraintLayout clPhone;

  @NonNull
  public final ConstraintLayout clPointState;

  @NonNull
  public final ConstraintLayout clProfile;

  @NonNull
  public final ConstraintLayout clUserName;

  /**
   * Declared as MaskEditText rather than plain EditText, as etUserPhone is too. The lookup in bind
   * is inferred to this type, so a view of another class under this id fails with
   * ClassCastException instead of the missing-view error.
   */
  @NonNull
  public final MaskEditText etUserBirthdate;

  @NonNull
  public final EditText etUserEmail;

  @NonNull
  public final EditText etUserName;

  @NonNull
  public final MaskEditText etUserPhone;

  @NonNull
  public final ImageView ivAddAvatar;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivBarcode;

  @NonNull
  public final ImageView ivClearBirthdate;

  @NonNull
  public final ImageView ivClearEmail;

  @NonNull
  public final ImageView ivClearName;

  @NonNull
  public final ImageView ivClearPhone;

  @NonNull
  public final ImageView ivDiscount;

  @NonNull
  public final ImageView ivDone;

  @NonNull
  public final ImageView ivFabCallCenter;

  @NonNull
  public final ImageView ivNews;

  @NonNull
  public final LinearLayout llEmptyPoints;

  @NonNull
  public final LinearLayout llLowTideOff;

  @NonNull
  public final LinearLayout llLoyalty;

  @NonNull
  public final LinearLayout llOffer;

  @NonNull
  public final LinearLayout llPaymentCancellation;

  @NonNull
  public final LinearLayout llPoint;

  @NonNull
  public final LinearLayout llProd;

  @NonNull
  public final LinearLayout llTestLoyaltyType;

  @NonNull
  public final LinearLayout llUserImage;

  @NonNull
  public final LinearLayout llUserInfo;

  @NonNull
  public final NestedScrollView nestedScroll;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recHistory;

  @NonNull
  public final RecyclerView recNews;

  @NonNull
  public final SwitchCompat scPoint;

  /**
   * Not found by an id search: bind fills it with a cast of the root, so it is the very object
   * getRoot returns.
   */
  @NonNull
  public final SwipeRefreshLayout swipeProfile;

  @NonNull
  public final TextView tvBtnVerificationEmail;

  @NonNull
  public final TextView tvOffer;

  @NonNull
  public final TextView tvPoints;

  @NonNull
  public final TextView tvStatePoint;

  @NonNull
  public final TextView tvVersionName;

  /**
   * Typed as plain View, so a view of any class under this id satisfies bind; it is the last view
   * checked.
   */
  @NonNull
  public final View viewTransition;

  /**
   * Private, so instances come only from bind, which has already checked every argument. The
   * constructor only copies references and makes no checks of its own. Many parameters share a
   * type, so arguments in the wrong order would still compile but bind fields to the wrong views.
   */
  private FragmentProfileBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull AppBarLayout appbarLayout, @NonNull AppCompatCheckBox checkbox,
      @NonNull ConstraintLayout clBirthdate, @NonNull ConstraintLayout clEmail,
      @NonNull ConstraintLayout clPhone, @NonNull ConstraintLayout clPointState,
      @NonNull ConstraintLayout clProfile, @NonNull ConstraintLayout clUserName,
      @NonNull MaskEditText etUserBirthdate, @NonNull EditText etUserEmail,
      @NonNull EditText etUserName, @NonNull MaskEditText etUserPhone, @NonNull ImageView ivAddAvatar,
      @NonNull ImageView ivAvatar, @NonNull ImageView ivBack, @NonNull ImageView ivBarcode,
      @NonNull ImageView ivClearBirthdate, @NonNull ImageView ivClearEmail,
      @NonNull ImageView ivClearName, @NonNull ImageView ivClearPhone,
      @NonNull ImageView ivDiscount, @NonNull ImageView ivDone, @NonNull ImageView ivFabCallCenter,
      @NonNull ImageView ivNews, @NonNull LinearLayout llEmptyPoints,
      @NonNull LinearLayout llLowTideOff, @NonNull LinearLayout llLoyalty,
      @NonNull LinearLayout llOffer, @NonNull LinearLayout llPaymentCancellation,
      @NonNull LinearLayout llPoint, @NonNull LinearLayout llProd,
      @NonNull LinearLayout llTestLoyaltyType, @NonNull LinearLayout llUserImage,
      @NonNull LinearLayout llUserInfo, @NonNull NestedScrollView nestedScroll,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView recHistory,
      @NonNull RecyclerView recNews, @NonNull SwitchCompat scPoint,
      @NonNull SwipeRefreshLayout swipeProfile, @NonNull TextView tvBtnVerificationEmail,
      @NonNull TextView tvOffer, @NonNull TextView tvPoints, @NonNull TextView tvStatePoint,
      @NonNull TextView tvVersionName, @NonNull View viewTransition) {
    this.rootView = rootView;
    this.appbarLayout = appbarLayout;
    this.checkbox = checkbox;
    this.clBirthdate = clBirthdate;
    this.clEmail = clEmail;
    this.clPhone = clPhone;
    this.clPointState = clPointState;
    this.clProfile = clProfile;
    this.clUserName = clUserName;
    this.etUserBirthdate = etUserBirthdate;
    this.etUserEmail = etUserEmail;
    this.etUserName = etUserName;
    this.etUserPhone = etUserPhone;
    this.ivAddAvatar = ivAddAvatar;
    this.ivAvatar = ivAvatar;
    this.ivBack = ivBack;
    this.ivBarcode = ivBarcode;
    this.ivClearBirthdate = ivClearBirthdate;
    this.ivClearEmail = ivClearEmail;
    this.ivClearName = ivClearName;
    this.ivClearPhone = ivClearPhone;
    this.ivDiscount = ivDiscount;
    this.ivDone = ivDone;
    this.ivFabCallCenter = ivFabCallCenter;
    this.ivNews = ivNews;
    this.llEmptyPoints = llEmptyPoints;
    this.llLowTideOff = llLowTideOff;
    this.llLoyalty = llLoyalty;
    this.llOffer = llOffer;
    this.llPaymentCancellation = llPaymentCancellation;
    this.llPoint = llPoint;
    this.llProd = llProd;
    this.llTestLoyaltyType = llTestLoyaltyType;
    this.llUserImage = llUserImage;
    this.llUserInfo = llUserInfo;
    this.nestedScroll = nestedScroll;
    this.progressBar = progressBar;
    this.recHistory = recHistory;
    this.recNews = recNews;
    this.scPoint = scPoint;
    this.swipeProfile = swipeProfile;
    this.tvBtnVerificationEmail = tvBtnVerificationEmail;
    this.tvOffer = tvOffer;
    this.tvPoints = tvPoints;
    this.tvStatePoint = tvStatePoint;
    this.tvVersionName = tvVersionName;
    this.viewTransition = viewTransition;
  }

  /**
   * Narrows ViewBinding's View return type to SwipeRefreshLayout and hands back the same root
   * object that bind received.
   */
  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the layout params that a container would supply
   * are not applied to the root; use the three-argument form when a parent is known.
   */
  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * LayoutInflater is always told not to attach, and this method adds the view itself when asked.
   * That way bind receives the layout's own root rather than the parent that an attaching inflate
   * would return. parent may be null only when attachToParent is false; with true and a null
   * parent, addView throws before bind runs.
   */
  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the views in field order, and the labeled block lets any failed check jump straight to
   * the error code after it. id is set before every lookup, so after a break it holds the id of
   * the first view not found. For example, if every view up to etUserEmail is present but
   * etUserName is absent, id equals R.id.etUserName and the message names it.
   */
  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so the error path after the block can still read the last
    // id tried.
    int id;
    missingId: {
      id = R.id.appbarLayout;
      // findChildViewById searches below rootView and returns null when no view carries the id.
      // Its generic result takes the declared type, so a match of the wrong class throws
      // ClassCastException here rather than producing the missing-view message.
      AppBarLayout appbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appbarLayout == null) {
        break missingId;
      }

      id = R.id.checkbox;
      AppCompatCheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.clBirthdate;
      ConstraintLayout clBirthdate = ViewBindings.findChildViewById(rootView, id);
      if (clBirthdate == null) {
        break missingId;
      }

      id = R.id.clEmail;
      ConstraintLayout clEmail = ViewBindings.findChildViewById(rootView, id);
      if (clEmail == null) {
        break missingId;
      }

      id = R.id.clPhone;
      ConstraintLayout clPhone = ViewBindings.findChildViewById(rootView, id);
      if (clPhone == null) {
        break missingId;
      }

      id = R.id.clPointState;
      ConstraintLayout clPointState = ViewBindings.findChildViewById(rootView, id);
      if (clPointState == null) {
        break missingId;
      }

      id = R.id.clProfile;
      ConstraintLayout clProfile = ViewBindings.findChildViewById(rootView, id);
      if (clProfile == null) {
        break missingId;
      }

      id = R.id.clUserName;
      ConstraintLayout clUserName = ViewBindings.findChildViewById(rootView, id);
      if (clUserName == null) {
        break missingId;
      }

      id = R.id.etUserBirthdate;
      MaskEditText etUserBirthdate = ViewBindings.findChildViewById(rootView, id);
      if (etUserBirthdate == null) {
        break missingId;
      }

      id = R.id.etUserEmail;
      EditText etUserEmail = ViewBindings.findChildViewById(rootView, id);
      if (etUserEmail == null) {
        break missingId;
      }

      id = R.id.etUserName;
      EditText etUserName = ViewBindings.findChildViewById(rootView, id);
      if (etUserName == null) {
        break missingId;
      }

      id = R.id.etUserPhone;
      MaskEditText etUserPhone = ViewBindings.findChildViewById(rootView, id);
      if (etUserPhone == null) {
        break missingId;
      }

      id = R.id.ivAddAvatar;
      ImageView ivAddAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAddAvatar == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivBarcode;
      ImageView ivBarcode = ViewBindings.findChildViewById(rootView, id);
      if (ivBarcode == null) {
        break missingId;
      }

      id = R.id.ivClearBirthdate;
      ImageView ivClearBirthdate = ViewBindings.findChildViewById(rootView, id);
      if (ivClearBirthdate == null) {
        break missingId;
      }

      id = R.id.ivClearEmail;
      ImageView ivClearEmail = ViewBindings.findChildViewById(rootView, id);
      if (ivClearEmail == null) {
        break missingId;
      }

      id = R.id.ivClearName;
      ImageView ivClearName = ViewBindings.findChildViewById(rootView, id);
      if (ivClearName == null) {
        break missingId;
      }

      id = R.id.ivClearPhone;
      ImageView ivClearPhone = ViewBindings.findChildViewById(rootView, id);
      if (ivClearPhone == null) {
        break missingId;
      }

      id = R.id.ivDiscount;
      ImageView ivDiscount = ViewBindings.findChildViewById(rootView, id);
      if (ivDiscount == null) {
        break missingId;
      }

      id = R.id.ivDone;
      ImageView ivDone = ViewBindings.findChildViewById(rootView, id);
      if (ivDone == null) {
        break missingId;
      }

      id = R.id.ivFabCallCenter;
      ImageView ivFabCallCenter = ViewBindings.findChildViewById(rootView, id);
      if (ivFabCallCenter == null) {
        break missingId;
      }

      id = R.id.ivNews;
      ImageView ivNews = ViewBindings.findChildViewById(rootView, id);
      if (ivNews == null) {
        break missingId;
      }

      id = R.id.llEmptyPoints;
      LinearLayout llEmptyPoints = ViewBindings.findChildViewById(rootView, id);
      if (llEmptyPoints == null) {
        break missingId;
      }

      id = R.id.llLowTideOff;
      LinearLayout llLowTideOff = ViewBindings.findChildViewById(rootView, id);
      if (llLowTideOff == null) {
        break missingId;
      }

      id = R.id.llLoyalty;
      LinearLayout llLoyalty = ViewBindings.findChildViewById(rootView, id);
      if (llLoyalty == null) {
        break missingId;
      }

      id = R.id.llOffer;
      LinearLayout llOffer = ViewBindings.findChildViewById(rootView, id);
      if (llOffer == null) {
        break missingId;
      }

      id = R.id.llPaymentCancellation;
      LinearLayout llPaymentCancellation = ViewBindings.findChildViewById(rootView, id);
      if (llPaymentCancellation == null) {
        break missingId;
      }

      id = R.id.llPoint;
      LinearLayout llPoint = ViewBindings.findChildViewById(rootView, id);
      if (llPoint == null) {
        break missingId;
      }

      id = R.id.llProd;
      LinearLayout llProd = ViewBindings.findChildViewById(rootView, id);
      if (llProd == null) {
        break missingId;
      }

      id = R.id.llTestLoyaltyType;
      LinearLayout llTestLoyaltyType = ViewBindings.findChildViewById(rootView, id);
      if (llTestLoyaltyType == null) {
        break missingId;
      }

      id = R.id.llUserImage;
      LinearLayout llUserImage = ViewBindings.findChildViewById(rootView, id);
      if (llUserImage == null) {
        break missingId;
      }

      id = R.id.llUserInfo;
      LinearLayout llUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (llUserInfo == null) {
        break missingId;
      }

      id = R.id.nestedScroll;
      NestedScrollView nestedScroll = ViewBindings.findChildViewById(rootView, id);
      if (nestedScroll == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recHistory;
      RecyclerView recHistory = ViewBindings.findChildViewById(rootView, id);
      if (recHistory == null) {
        break missingId;
      }

      id = R.id.recNews;
      RecyclerView recNews = ViewBindings.findChildViewById(rootView, id);
      if (recNews == null) {
        break missingId;
      }

      id = R.id.scPoint;
      SwitchCompat scPoint = ViewBindings.findChildViewById(rootView, id);
      if (scPoint == null) {
        break missingId;
      }

      // The root is cast here instead of searched. A root that is not a SwipeRefreshLayout
      // therefore throws ClassCastException at this step, but only after every earlier view was
      // found; a missing earlier view still breaks out first with the missing-view error.
      SwipeRefreshLayout swipeProfile = (SwipeRefreshLayout) rootView;

      id = R.id.tvBtnVerificationEmail;
      TextView tvBtnVerificationEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnVerificationEmail == null) {
        break missingId;
      }

      id = R.id.tvOffer;
      TextView tvOffer = ViewBindings.findChildViewById(rootView, id);
      if (tvOffer == null) {
        break missingId;
      }

      id = R.id.tvPoints;
      TextView tvPoints = ViewBindings.findChildViewById(rootView, id);
      if (tvPoints == null) {
        break missingId;
      }

      id = R.id.tvStatePoint;
      TextView tvStatePoint = ViewBindings.findChildViewById(rootView, id);
      if (tvStatePoint == null) {
        break missingId;
      }

      id = R.id.tvVersionName;
      TextView tvVersionName = ViewBindings.findChildViewById(rootView, id);
      if (tvVersionName == null) {
        break missingId;
      }

      id = R.id.viewTransition;
      View viewTransition = ViewBindings.findChildViewById(rootView, id);
      if (viewTransition == null) {
        break missingId;
      }

      // Reached only after all lookups pass, so every argument is non-null. rootView is cast again
      // for the first parameter, giving the same object already held in swipeProfile.
      return new FragmentProfileBinding((SwipeRefreshLayout) rootView, appbarLayout, checkbox,
          clBirthdate, clEmail, clPhone, clPointState, clProfile, clUserName, etUserBirthdate,
          etUserEmail, etUserName, etUserPhone, ivAddAvatar, ivAvatar, ivBack, ivBarcode,
          ivClearBirthdate, ivClearEmail, ivClearName, ivClearPhone, ivDiscount, ivDone,
          ivFabCallCenter, ivNews, llEmptyPoints, llLowTideOff, llLoyalty, llOffer,
          llPaymentCancellation, llPoint, llProd, llTestLoyaltyType, llUserImage, llUserInfo,
          nestedScroll, progressBar, recHistory, recNews, scPoint, swipeProfile,
          tvBtnVerificationEmail, tvOffer, tvPoints, tvStatePoint, tvVersionName, viewTransition);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message,
    // and throws Resources.NotFoundException if the id is unknown to the resources.
    String missingId2 = rootView.getResources().getResourceName(id);
    // The lookup failure is thrown rather than returned, so a caller can never hold a partly bound
    // object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId2));
  }
}
