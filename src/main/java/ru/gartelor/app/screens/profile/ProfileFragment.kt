/*
 * Runs the signed-in user's profile screen: editable name, email, phone and birth date, the
 * avatar, loyalty points, a bonus barcode, order history and news. Profile data comes only from
 * the activity-scoped MapsActivityViewModel.userProfile; its observer fills the fields, syncs the
 * stored email and loyalty type, and redraws the EAN-13 barcode from bonus_id. Edits, avatar
 * uploads and avatar deletion go through ProfileViewModel, and each of their result observers
 * calls getProfile so the same observer redraws the screen. Avatar changes go from a bottom sheet
 * through permission and picker or camera launchers to compression into a multipart part. The view
 * binding exists only between onCreateView and onDestroyView.
 */
package ru.gartelor.app.screens.profile

import android.Manifest
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.os.StrictMode
import android.provider.MediaStore
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.graphics.drawable.toDrawable
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.widget.doOnTextChanged
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter

import id.zelory.compressor.Compressor
import id.zelory.compressor.constraint.Compression
import id.zelory.compressor.constraint.format
import id.zelory.compressor.constraint.quality
import id.zelory.compressor.constraint.size

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import kotlin.math.roundToInt

import kotlinx.coroutines.launch

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

import ru.gartelor.R
import ru.gartelor.app.Singletons
import ru.gartelor.app.model.accounts.entities.Profile
import ru.gartelor.app.screens.MapsActivityViewModel
import ru.gartelor.common.Constants
import ru.gartelor.common.ErrorDialog
import ru.gartelor.databinding.CustomLayoutBinding
import ru.gartelor.databinding.FragmentProfileBinding
import ru.gartelor.sources.accounts.entities.ChangeAccountDataRequestEntity
import ru.gartelor.utils.HandlePermission
import ru.gartelor.utils.extentions.convertStringToUnix
import ru.gartelor.utils.extentions.convertUnixToString
import ru.gartelor.utils.extentions.createImageFile
import ru.gartelor.utils.extentions.emailDefinition
import ru.gartelor.utils.extentions.isEmailValid
import ru.gartelor.utils.extentions.loadImage
import ru.gartelor.utils.extentions.openMailbox
import ru.gartelor.utils.observeEvent

/**
 * Screen state is kept in plain fields that the profile observer rewrites on each emission;
 * loyaltyType is shared by the switch, the save button and barcode drawing, so whichever of them
 * ran last decides the type that is saved and drawn.
 */
@Suppress("TooManyFunctions")
class ProfileFragment : Fragment() {

    /**
     * viewModel is scoped to this fragment, while mapsActivityViewModel is shared with the host
     * activity, so a loaded profile and news stay available when this screen is created again.
     */
    internal val viewModel by viewModels<ProfileViewModel>()
    private val mapsActivityViewModel by activityViewModels<MapsActivityViewModel>()
    /**
     * Kept so onDestroyView can remove it; without that, each new view would add another back
     * callback to the activity's dispatcher.
     */
    private var customBackPressed: OnBackPressedCallback? = null

    private var _binding: FragmentProfileBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null outside
     * that window.
     */
    internal val binding get() = _binding!!

    /**
     * Mirrors the switch's checked state through the checked-change listener, covering both taps
     * and setChecked calls.
     */
    private var pointSwitchChecked: Boolean = false
    private var userEmail: String? = null
    private var userPic: String? = null
    private var userProfile: Profile? = null
    /**
     * Stays false until the first profile emission; from then on the name and email watchers keep
     * their clear icons hidden.
     */
    private var isObserveProfile = false
    /**
     * Starts at 1, is then read from app settings in onCreateView and overwritten by the profile's
     * loyalty_type.
     */
    private var loyaltyType = 1
    /**
     * Empty until a profile arrives; the switch handler skips drawing the barcode while it is
     * empty.
     */
    private var userBonusId = ""

    /**
     * Holds the most recent picked image or camera target. It is saved in the instance state
     * because TakePicture reports only success, so the camera callback needs this URI even after
     * the fragment was recreated.
     */
    lateinit var photoURI: Uri
    /**
     * Not saved in the instance state; it is set when the camera permission is granted.
     */
    internal var photoFile: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On API 33 and above the typed getParcelable is used, below it the untyped one; both
        // results are cast to Uri. With no saved entry the URI comes from Uri.parse of an empty
        // string, so the lateinit property is always set before onSaveInstanceState reads it.
        photoURI = if (savedInstanceState?.containsKey(Constants.PHOTO_URI_GET_PATH) == true) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU)
                savedInstanceState.getParcelable(
                    Constants.PHOTO_URI_GET_PATH,
                    Uri::class.java
                ) as Uri
            else
                savedInstanceState.getParcelable<Parcelable>(Constants.PHOTO_URI_GET_PATH) as Uri
        } else
            Uri.parse("")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable(Constants.PHOTO_URI_GET_PATH, photoURI)
        super.onSaveInstanceState(outState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentProfileBinding.inflate(inflater, container, false)

        // Both values are read once per view creation; the profile observer may replace them
        // later.
        loyaltyType = Singletons.appSettings.loyaltyType
        userEmail = Singletons.appSettings.emailAddress

        binding.ivBack.setOnClickListener {
            val toMap = ProfileFragmentDirections.navigationToMapFragment()
            findNavController().navigate(toMap)
        }
        // With scale true, the refresh indicator starts at 16 and rests at 64.
        binding.swipeProfile.setProgressViewOffset(true, 16, 64) // offset wormbar
        binding.swipeProfile.setOnRefreshListener { // wormBar listener
            mapsActivityViewModel.getProfile()
        }
        // Opens the test loyalty menu only when the stored email splits into exactly two parts
        // around the literal, meaning it contains that literal once. A null email gives an empty
        // list and an email without the literal gives one part, so both leave the menu hidden.
        binding.ivBarcode.setOnClickListener {
            val email = userEmail
            val elEmail = email?.split("@dev-studio.").orEmpty()
            if (elEmail.size == 2) {
                binding.llTestLoyaltyType.isVisible = true
                binding.appbarLayout.isGone = true
                binding.nestedScroll.isGone = true
            }
        }
        // This overlay is shown when the profile has zero points; a tap hides it, shows progress
        // and runs animateEmptyPoints inside a coroutine on the fragment's lifecycleScope.
        binding.viewTransition.setOnClickListener { lifecycleScope.launch {
            binding.progressBar.isVisible = true
            binding.viewTransition.isGone = true
            animateEmptyPoints()
        } }
        // Each of the three test options stores its own testLoyaltyType in app settings, closes
        // the test menu, brings the main views back and shows a toast naming the mode.
        binding.llProd.setOnClickListener {
            Singletons.appSettings.testLoyaltyType = 1399
            binding.llTestLoyaltyType.isGone = true
            binding.appbarLayout.isVisible = true
            binding.nestedScroll.isVisible = true
            Toast.makeText(
                requireContext(),
                resources.getString(R.string.combat_mode),
                Toast.LENGTH_SHORT
            )
                .show()
        }
        binding.llPaymentCancellation.setOnClickListener {
            Singletons.appSettings.testLoyaltyType = 0
            binding.llTestLoyaltyType.isGone = true
            binding.appbarLayout.isVisible = true
            binding.nestedScroll.isVisible = true
            Toast.makeText(
                requireContext(),
                resources.getString(R.string.payment_cancellation_mode),
                Toast.LENGTH_SHORT
            )
                .show()
        }
        binding.llLowTideOff.setOnClickListener {
            Singletons.appSettings.testLoyaltyType = 1
            binding.llTestLoyaltyType.isGone = true
            binding.appbarLayout.isVisible = true
            binding.nestedScroll.isVisible = true
            Toast.makeText(
                requireContext(),
                resources.getString(R.string.low_tide_off_mode),
                Toast.LENGTH_SHORT
            )
                .show()
        }
        // With no profile loaded yet, a load starts here and pull-to-refresh is turned off, so no
        // refresh can start a second request during this first load.
        if (mapsActivityViewModel.userProfile.value == null) {
            mapsActivityViewModel.getProfile() // profile is not loaded yet
            binding.swipeProfile.isEnabled = false
        }
        // The adapters are created once per view; the news and profile observers replace their
        // data.
        val adapterOrder = ProfileHistoryAdapter()
        // A tapped news item opens its link through an ACTION_VIEW intent.
        val adapterNews = ProfileNewsAdapter(requireContext(), { link ->
            val browserIntent =
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(link)
                )
            startActivity(browserIntent)
        })

        binding.tvVersionName.text = "versionName:100033"

        // The event carries a string resource id, which is resolved with getString to form the
        // dialog message.
        viewModel.showAuthErrorDialogEvent.observeEvent(viewLifecycleOwner) {
            ErrorDialog.instance.show(
                requireContext(), resources.getString(R.string.error), getString(it), false
            )
        }
        if (viewModel.accountsRepository.isSignedIn() && userEmail != null) {
            binding.etUserEmail.setText(userEmail) // show email in given field
        }
        // A signed-in user with a known email gets the avatar sheet; otherwise the email field
        // takes focus and the soft keyboard is opened on the focused view.
        binding.ivAvatar.setOnClickListener {
            if (viewModel.accountsRepository.isSignedIn() && userEmail != null) {
                addUserPicture() // choose, take or delete the avatar
            } else {
                binding.etUserEmail.requestFocus()
                requireActivity().currentFocus?.let {
                    val imm =
                        requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                    imm?.showSoftInput(it, 0)
                }
            }
        }

        offerOtp() // clickable text for offer

        // A saved name that is null never matches the input, so any text shows the save icon. Each
        // watcher sets ivDone from its own field only, so the field edited last decides whether
        // the save icon shows.
        binding.etUserName.doOnTextChanged { text, _, _, _ ->
            val inputText = text?.toString() ?: return@doOnTextChanged
            if (inputText.isNotEmpty() && !isObserveProfile) binding.ivClearName.isVisible = true
            else binding.ivClearName.isGone = true
            userProfile?.let {
                binding.ivDone.isGone = it.user.name != null && inputText == it.user.name
            }
        }
        binding.etUserEmail.doOnTextChanged { text, _, _, _ ->
            val inputEmail = text?.toString() ?: return@doOnTextChanged
            // The verification button and offer text appear only while the input contains "@" and
            // no email is stored; once the profile observer sets userEmail they stay hidden.
            if (inputEmail.contains("@") && userEmail == null) {
                binding.tvBtnVerificationEmail.isVisible = true
                binding.llOffer.isVisible = true
            } else {
                binding.tvBtnVerificationEmail.isGone = true
                binding.llOffer.isGone = true
            }
            if (inputEmail.isNotEmpty() && !isObserveProfile) binding.ivClearEmail.isVisible = true
            else binding.ivClearEmail.isGone = true
            userProfile?.let {
                binding.ivDone.isGone = inputEmail == it.user.email
            }
        }
        binding.etUserPhone.doOnTextChanged { text, _, _, _ ->
            val inputText = text?.toString() ?: return@doOnTextChanged
            userProfile?.let {
                binding.ivDone.isGone = inputText == it.user.phone
            }
        }
        // The error is shown while isDone reports the date as incomplete. Once it is complete, the
        // text is compared with the stored Unix birth date converted back to the same string form.
        binding.etUserBirthdate.doOnTextChanged { text, _, _, _ ->
            val inputText = text?.toString() ?: return@doOnTextChanged
            if (binding.etUserBirthdate.isDone()) {
                binding.etUserBirthdate.error = null
                userProfile?.let {
                    binding.ivDone.isGone =
                        inputText == it.user.birthdate?.convertUnixToString()
                }
            } else {
                binding.etUserBirthdate.error = "Пример:13.11.1999"
            }
        }

        binding.ivClearEmail.setOnClickListener {
            binding.etUserEmail.text.clear()
        }

        // A switch toggles its checked state before its click listener runs, so pointSwitchChecked
        // already holds the new state here. Checked selects loyalty type 1, unchecked selects type
        // 2, matching the setChecked(loyaltyType == 1) call in the profile observer.
        binding.scPoint.setOnClickListener {
            if (pointSwitchChecked) {
                lifecycleScope.launch {
                    binding.progressBar.isVisible = true
                    animateSaveUpState()
                }
                loyaltyType = 1
                Singletons.appSettings.loyaltyType = loyaltyType
                // The barcode width is the display width minus a 32 dp margin, and the height is
                // 27% of that. For example, a 1080 px display at density 3 loses 96 px, which
                // gives width 984 and height 984 * 27 / 100 = 265, since integer division
                // truncates.
                val dpi = 32f
                val pixels = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    dpi,
                    resources.displayMetrics
                ).roundToInt()
                val width = requireActivity().windowManager.defaultDisplay.width - pixels
                val height = width * 27 / 100
                if (userBonusId.isNotEmpty()) {
                    displayBitmap(
                        generateNewBonusId(
                            loyaltyType,
                            userBonusId
                        ), BarcodeFormat.EAN_13, width, height
                    )
                }
            } else {
                lifecycleScope.launch {
                    binding.progressBar.isVisible = true
                    animateWriteOffState()
                }
                // Same as the checked branch, but with loyalty type 2 stored and drawn, and a
                // different animation.
                loyaltyType = 2
                Singletons.appSettings.loyaltyType = loyaltyType
                val dpi = 32f
                val pixels = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    dpi,
                    resources.displayMetrics
                ).roundToInt()
                val width = requireActivity().windowManager.defaultDisplay.width - pixels
                val height = width * 27 / 100
                if (userBonusId.isNotEmpty()) {
                    displayBitmap(
                        generateNewBonusId(loyaltyType, userBonusId), BarcodeFormat.EAN_13,
                        width,
                        height
                    )
                }
            }
        }
        binding.scPoint.setOnCheckedChangeListener { _, isChecked ->
            pointSwitchChecked = isChecked
        }
        // Switches between news and history; after each tap exactly one of the two lists is
        // visible, and the icon shows which one.
        binding.ivNews.setOnClickListener {
            if (binding.recNews.isVisible) {
                binding.ivNews.setImageResource(R.drawable.ic_news_gone)
                binding.recNews.isGone = true
                binding.recHistory.isVisible = true

            } else {
                binding.ivNews.setImageResource(R.drawable.ic_news_visible)
                binding.recNews.isVisible = true
                binding.recHistory.isGone = true
            }
        }
        binding.tvBtnVerificationEmail.setOnClickListener {
            if (binding.etUserEmail.text.isNotEmpty()) {
                // isEmailValid is tried first, then emailDefinition. If either accepts the text,
                // AuthUserClickListener sends the request and the mail app is opened, with a toast
                // passed as the openMailbox callback. When emailDefinition rejects the text, the
                // field shows an error. An empty field does nothing.
                if (binding.etUserEmail.text.toString().isEmailValid()) {
                    AuthUserClickListener(this).invoke()
                    requireActivity().openMailbox("Open E-mail") {
                        Toast.makeText(
                            requireContext(),
                            resources.getString(R.string.call_center_telegram),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else if (binding.etUserEmail.text.toString().emailDefinition()) {
                    AuthUserClickListener(this).invoke()
                    requireActivity().openMailbox("Open E-mail") {
                        Toast.makeText(
                            requireContext(),
                            resources.getString(R.string.call_center_telegram),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else if (!binding.etUserEmail.text.toString().emailDefinition()) {
                    binding.etUserEmail.error =
                        resources.getString(R.string.wrong_email_address)
                } else {
                    Toast.makeText(
                        requireContext(),
                        resources.getString(R.string.text_offer),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
        binding.ivClearName.setOnClickListener {
            binding.etUserName.text.clear()
        }

        binding.ivDone.setOnClickListener {
            // The request takes the current text of each field. The birth date is converted to
            // Unix time only when the field reports it complete and is null otherwise. loyaltyType
            // is the value last set by the switch or the profile.
            val profileData = ChangeAccountDataRequestEntity(
                binding.etUserEmail.text.toString(),
                binding.etUserPhone.text.toString(),
                binding.etUserName.text.toString(),
                if (binding.etUserBirthdate.isDone()) binding.etUserBirthdate.text.toString()
                    .convertStringToUnix() else null,
                loyaltyType
            )
            updateProfile(profileData)
        }

        // Only a response with a non-null avatar reloads the profile, shows the image, records
        // userPic and shows the toast.
        viewModel.responseUserAvatar.observe(viewLifecycleOwner) {
            it?.let { profile ->
                profile.avatar?.let { avatar ->
                    mapsActivityViewModel.getProfile()
                    binding.ivAvatar.loadImage(avatar)
                    userPic = profile.avatar
                    Toast.makeText(
                        requireContext(),
                        resources.getString(R.string.uploaded_image),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
        viewModel.state.observe(viewLifecycleOwner) {
            // The || binds loosely, so progress shows when the state asks for it, or when no
            // profile is loaded yet and an email is known. For example, with no progress
            // requested, a null profile and a stored email, the bar is visible.
            binding.progressBar.isInvisible =
                !(it.getShowProgress() || (mapsActivityViewModel.userProfile.value == null) && userEmail != null)
        }
        // Reloading makes the profile observer clear userPic handling only if the avatar is still
        // present, so the default image set here stays until a new avatar arrives.
        viewModel.deleteProfileAvatar.observe(viewLifecycleOwner) {
            binding.ivAvatar.setImageResource(R.drawable.ic_character) // again default picture
            mapsActivityViewModel.getProfile() // reload the profile
        }

        // An empty list changes nothing. A non-empty one shows the news icon and re-attaches the
        // layout manager and adapter on every emission.
        mapsActivityViewModel.news.observe(viewLifecycleOwner) {
            if (it.isNotEmpty()) {
                binding.ivNews.isVisible = true
                adapterNews.news = it
                binding.recNews.layoutManager = LinearLayoutManager(requireContext())
                binding.recNews.setHasFixedSize(false) // add that only if you are sure that your adapter have a same size
                binding.recNews.adapter = adapterNews
                // open News from push
                arguments?.let { bundle ->
                    if (bundle.getInt(Constants.PUSH_TYPE) == 3) {
                        // When the fragment's arguments carry push type 3, the news list is opened
                        // in place of history.
                        binding.ivNews.setImageResource(R.drawable.ic_news_visible) // change the image
                        binding.recNews.isVisible = true // open the news that came with a push
                        binding.recHistory.isGone = true // close the history
                    }
                }
            }
        }

        // The main refresh path. It hides progress, stores the profile and syncs the stored email
        // when the server value differs. News is requested only if it has never been loaded.
        mapsActivityViewModel.userProfile.observe(viewLifecycleOwner) { profile ->
            binding.progressBar.isInvisible = true
            userProfile = profile
            if (userEmail != profile.user.email)
            {
                Singletons.appSettings.emailAddress = profile.user.email
                userEmail = profile.user.email
            }
            if (mapsActivityViewModel.news.value == null) {
                mapsActivityViewModel.getNews()
            }
            binding.swipeProfile.isRefreshing = false
            // Set before the setText calls below, so the text watchers keep the clear icons
            // hidden.
            isObserveProfile = true
            binding.clUserName.isVisible = true
            binding.clPhone.isVisible = true
            binding.clBirthdate.isVisible = true
            binding.ivBarcode.isVisible = true

            if (profile != null) {
                // The server's loyalty type wins: it overwrites both the field and the stored
                // setting.
                loyaltyType = profile.user.loyalty_type
                val localLoyaltyType = Singletons.appSettings.loyaltyType
                if (localLoyaltyType != loyaltyType) {
                    Singletons.appSettings.loyaltyType = loyaltyType
                }
                // setChecked also fires the checked-change listener, so pointSwitchChecked follows
                // programmatic changes as well as taps.
                binding.scPoint.setChecked(loyaltyType == 1)
                // With zero points the switch is forced on and locked, and the overlay appears.
                // The barcode below is then drawn with type 1, whatever loyaltyType holds.
                if (profile.user.points == 0L) {
                    binding.scPoint.apply {
                        setChecked(true)
                        isEnabled = false
                    }
                    binding.viewTransition.isVisible = true
                }
            }
            binding.llLoyalty.isVisible = true

            // userProfile is assigned first, so these setText calls make the watchers compare each
            // field with the same profile values and hide the save icon.
            profile.user.email.let { binding.etUserEmail.setText(it) }
            profile.user.name?.let { binding.etUserName.setText(it) }
            profile.user.phone?.let { binding.etUserPhone.setText(it) }
            profile.user.birthdate?.let {
                binding.etUserBirthdate.setText(it.convertUnixToString())
            }
            profile.user.avatar?.let {
                userPic = profile.user.avatar
                binding.ivAvatar.loadImage(it)
            }

            // The barcode is redrawn on every emission, using the same 32 dp margin and 27% height
            // as the switch handler.
            userBonusId = profile.user.bonus_id
            val dpi = 32f
            val pixels = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dpi,
                resources.displayMetrics
            ).roundToInt()
            val width = requireActivity().windowManager.defaultDisplay.width - pixels
            val height = width * 27 / 100
            displayBitmap(
                generateNewBonusId(
                    if (profile.user.points == 0L) 1 else loyaltyType, userBonusId
                ), BarcodeFormat.EAN_13, width, height
            )

            // The points text is set in both branches, and the fallback shows "0".
            if (profile?.user?.points != null) {
                binding.tvPoints.isVisible = true
                binding.tvPoints.text = profile.user.points.toString()
            } else {
                binding.tvPoints.isVisible = true
                binding.tvPoints.text = "0"
            }

            // The history adapter is attached on every emission, but its list is replaced only
            // when the new history is non-empty, so an empty history keeps the previous items.
            // History is shown only while news is hidden.
            binding.recHistory.layoutManager = LinearLayoutManager(requireContext())
            binding.recHistory.setHasFixedSize(false) // add that only if you are sure that your adapter have a same size
            binding.recHistory.adapter = adapterOrder

            profile?.history?.let { his ->
                if (his.isNotEmpty()) {
                    adapterOrder.historyOrder = his
                    binding.recHistory.layoutManager = LinearLayoutManager(requireContext())
                    binding.recHistory.setHasFixedSize(false) // add that only if you are sure that your adapter have a same size
                    binding.recHistory.adapter = adapterOrder
                    binding.recHistory.isVisible = !binding.recNews.isVisible
                }
            }
            // Hidden last, after all the setText calls, so a fresh profile never leaves the save
            // icon showing.
            binding.ivDone.isGone = true
        }
        // A successful update reloads the profile, and its observer redraws the screen.
        viewModel.updateUserProfile.observe(viewLifecycleOwner) {
            mapsActivityViewModel.getProfile()
        }

        binding.ivFabCallCenter.setOnClickListener {
            // On API 30 and above, FLAG_ACTIVITY_REQUIRE_NON_BROWSER makes startActivity throw
            // ActivityNotFoundException when only a browser could open the link; the catch then
            // falls back to the support email, as it does when no Telegram app is found.
            if (haveTelegram(requireContext())) {
                try {
                    val telegram = Intent(Intent.ACTION_VIEW, Uri.parse("http://t.me/ExampleSupport_bot"))
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        telegram.flags =
                            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REQUIRE_NON_BROWSER
                    }
                    startActivity(telegram)
                } catch (e: ActivityNotFoundException) {
                    openFaqEmail()
                }

            } else {
                openFaqEmail()
            }
        }

        // Back always navigates to the map through the navigation action instead of popping the
        // back stack.
        customBackPressed = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val toMap = ProfileFragmentDirections.navigationToMapFragment()
                findNavController().navigate(toMap)
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(customBackPressed!!)
        return binding.root
    }

    /**
     * The clear icons and the save icon are hidden as soon as the request is sent, without waiting
     * for a response; the updateUserProfile observer reloads the profile when it arrives.
     */
    private fun updateProfile(entity: ChangeAccountDataRequestEntity) {
        viewModel.updateProfile(
            entity
        )
        binding.ivClearPhone.isGone = true
        binding.ivClearEmail.isGone = true
        binding.ivClearName.isGone = true
        binding.ivClearBirthdate.isGone = true
        binding.ivDone.isGone = true
    }

    private fun showDialog() {
        val recordsDialog = CustomLayoutBinding.inflate(layoutInflater)
        val dialog = Dialog(requireContext())
        dialog.run {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setCancelable(false)
            setContentView(recordsDialog.root)
            window?.setBackgroundDrawable(Color.TRANSPARENT.toDrawable())
        }
        recordsDialog.tvPositive.setOnClickListener {
            binding.llPoint.isGone = true
            loyaltyType = 0
            dialog.dismiss()
        }
        recordsDialog.tvNegative.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Builds the consent line: a fixed prefix followed by a span that is colored with
     * color_secondary and opens the privacy page when tapped. LinkMovementMethod is needed for
     * ClickableSpan to get taps, and the long-click listener consumes long presses.
     */
    private fun offerOtp() {
        val textPrivacyPolicy = SpannableString("Политикой конфиденциальности")
        textPrivacyPolicy.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    requireContext(), R.color.color_secondary
                )
            ), 0, textPrivacyPolicy.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val clickPrivacyPolicy: ClickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://station.example/politika-konfidencialnosti")
                    )
                )
            }
        }
        textPrivacyPolicy.setSpan(
            clickPrivacyPolicy, 0, textPrivacyPolicy.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        binding.tvOffer.text = "*Соглашаюсь с "
        binding.tvOffer.append(textPrivacyPolicy)
        binding.tvOffer.movementMethod = LinkMovementMethod.getInstance()
        binding.tvOffer.setOnLongClickListener { true }
    }

    /**
     * getPackageInfo throws when a package is not installed, so each try turns that into a
     * boolean. The regular Telegram package is checked first, then Telegram X. API 33 and above
     * needs the PackageInfoFlags overload.
     */
    private fun haveTelegram(context: Context): Boolean = try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            context.packageManager.getPackageInfo(
                Constants.TELEGRAM_MESSENGER_PACKAGE,
                PackageManager.PackageInfoFlags.of(0)
            )
        else
            context.packageManager.getPackageInfo(Constants.TELEGRAM_MESSENGER_PACKAGE, 0)
        true
    } catch (e: Exception) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                context.packageManager.getPackageInfo(
                    Constants.TELEGRAM_X_PACKAGE,
                    PackageManager.PackageInfoFlags.of(0L)
                )
            else
                context.packageManager.getPackageInfo(Constants.TELEGRAM_X_PACKAGE, 0)
            true
        } catch (e: Exception) {
            false
        }
    }

    private fun openFaqEmail() {
        val faqIntent = Intent(Intent.ACTION_VIEW)
        val theme = ""
        val body = ""
        // The mailto URI is built by hand, with the subject and body passed through Uri.encode so
        // that reserved characters cannot break the query.
        val uriText = ("mailto:" + "support@station.example" +
                "?subject=" + Uri.encode(theme) +
                "&body=" + Uri.encode(body))
        faqIntent.data = Uri.parse(uriText)
        startActivity(faqIntent)
    }

    /**
     * The bottom sheet offers gallery, camera and, when an avatar is known, delete. Each action
     * dismisses the sheet after starting its flow.
     */
    private fun addUserPicture() {
        val bottomDialog = BottomSheetDialog(requireContext(), R.style.AppBottomSheetDialogTheme)
        bottomDialog.run {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.setBackgroundDrawable(Color.TRANSPARENT.toDrawable())
            setContentView(R.layout.bottom_sheet_take_user_photo)

            findViewById<View>(R.id.llChoosePhotoFromGallary)?.setOnClickListener {
                // Below API 30 the storage fallback asks for WRITE_EXTERNAL_STORAGE, and from API
                // 30 on for READ_MEDIA_IMAGES. A granted request opens pickImages rather than the
                // photo picker.
                HandlePermission.PhotoPicker(onPermissionGranted = {
                    pickMedia.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
                }, requestPermission = {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        requestStoragePermission.launch(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                    } else
                        requestStoragePermission.launch(
                            Manifest.permission.READ_MEDIA_IMAGES
                        )
                }).handle()
                dismiss()
            }
            findViewById<View>(R.id.llTakePhotoFromCamera)?.setOnClickListener {
                // Both callbacks launch the same camera permission request; its result starts the
                // camera.
                HandlePermission.CallRequestPermission(fragmentActivity = requireActivity(),
                    permission = Manifest.permission.CAMERA,
                    dialogTitle = getString(R.string.permission_camera_title),
                    dialogMessage = getString(R.string.permission_camera_description),
                    onPermissionGranted = {
                        cameraPermission.launch(Manifest.permission.CAMERA)
                    },
                    requestPermission = {
                        cameraPermission.launch(Manifest.permission.CAMERA)
                    }).handle()
                dismiss()
            }
            if (userPic != null) {
                findViewById<View>(R.id.llDeleteAvatar)?.isVisible = true
            }
            findViewById<View>(R.id.llDeleteAvatar)?.setOnClickListener {
                // userPic is cleared first, so the delete row stays hidden if the sheet is opened
                // again before the profile reloads.
                userPic = null
                deleteUserPics()
                dismiss()
            }
            show()
        }
    }

    /**
     * The launchers are registered as property initializers because registerForActivityResult must
     * be called before the fragment is created.
     */
    val pickMedia = registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        uri?.let {
            // Storing the URI lets it survive recreation through onSaveInstanceState.
            photoURI = it
            uploadUserPics(it, true)
        } ?: Log.d("PhotoPicker", "No media selected")
    }

    internal val requestStoragePermission =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
            if (isGranted) {
                pickImages.launch("image/*")
            }
        }

    /**
     * Unlike pickMedia, this path leaves photoURI unchanged.
     */
    val pickImages =
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
            uri?.let {
                uploadUserPics(it, true)
            }
        }

    internal val cameraPermission = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted: Boolean ->
        when {
            granted -> {
                // Replaces the process-wide StrictMode VM policy with one built without any
                // checks.
                val builder = StrictMode.VmPolicy.Builder()
                StrictMode.setVmPolicy(builder.build())

                // createImageFile failing with IOException leaves photoFile null.
                photoFile = try {
                    requireActivity().createImageFile()
                } catch (e: IOException) {
                    null
                }
                photoFile?.let {
                    // The authority string must match the FileProvider declared for the app, or
                    // getUriForFile throws.
                    photoURI =
                        FileProvider.getUriForFile(
                            requireContext(),
                            "ru.gartelor.provider",
                            it
                        )
                }
                // With no file to write the photo to, the camera is not started.
                if (photoFile != null) startCamera.launch(photoURI)
            }
            else -> {
                shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)
            }
        }
    }

    internal val startCamera = registerForActivityResult(
        ActivityResultContracts.TakePicture()
    ) { isSuccess: Boolean ->
        if (isSuccess) {
            // TakePicture has already written the photo into photoURI, which points at photoFile;
            // false tells the upload to use that file instead of decoding a gallery image.
            uploadUserPics(photoURI, false)
        }
    }

    /**
     * A gallery pick gets a new photoFile; the camera path uses the one made for the camera. When
     * there is none nothing is uploaded, though the toast below is still shown.
     */
    private fun uploadUserPics(uriImage: Uri, fromGallery: Boolean) {
        lifecycleScope.launch {
            binding.progressBar.isVisible = true
            // ProfileFragmentUploadUserPics.kt: makes the file for a gallery pick, then uploads
            uploadUserPics(fromGallery, uriImage)
        }
        // launch returns at once, so this toast appears when the upload starts, not when it
        // finishes.
        Toast.makeText(
            requireContext(),
            resources.getString(R.string.downloading_image),
            Toast.LENGTH_SHORT
        )
            .show()
    }

    @Suppress("DEPRECATION")
    internal suspend fun compressFileFromGallery(
        uriImage: Uri,
        photoFile: File
    ): MultipartBody.Part {
        // The source image is first re-encoded into photoFile as JPEG at quality 70, and that file
        // is then compressed.
        val file = createBitmapFromUri(uriImage, photoFile)
        // Compressor writes JPEG at quality 35, with size limiting the file to 2_097_152 bytes,
        // which is 2 × 1024 × 1024.
        val compressCameraImageBlock: Compression.() -> Unit = {
            quality(35)
            format(Bitmap.CompressFormat.JPEG)
            size(2_097_152)
        }
        val compressedImageFile =
            Compressor.compress(requireContext(), file, compressionPatch = compressCameraImageBlock)
        val requestFile =
            compressedImageFile.asRequestBody("multipart/form-data".toMediaTypeOrNull())
        // The compressed file is sent as form field "image", under its own file name.
        return MultipartBody.Part.createFormData(
            "image", compressedImageFile.name, requestFile
        )
    }

    @Suppress("DEPRECATION")
    private fun createBitmapFromUri(uriImage: Uri, photoFile: File): File {
        // The whole image is decoded into memory as one bitmap before it is written out.
        val bitmap =
            MediaStore.Images.Media.getBitmap(requireActivity().contentResolver, uriImage)
        val bos = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos)
        val bitmapData = bos.toByteArray()
        // Any earlier content of photoFile is overwritten with the JPEG bytes.
        val fos = FileOutputStream(photoFile)
        fos.run {
            write(bitmapData)
            flush()
            close()
        }
        return photoFile
    }

    /**
     * The camera already wrote its photo to photoFile, so unlike the gallery path there is no
     * decode and re-encode step before compression.
     */
    suspend fun compressFileFromCamera(
        photoFile: File
    ): MultipartBody.Part {
        val compressCameraImageBlock: Compression.() -> Unit = {
            quality(35)
            format(Bitmap.CompressFormat.JPEG)
            size(2_097_152)
        }
        val compressedImageFile =
            Compressor.compress(requireContext(), photoFile, compressionPatch = compressCameraImageBlock)
        val requestFile =
            compressedImageFile.asRequestBody("multipart/form-data".toMediaTypeOrNull())
        return MultipartBody.Part.createFormData(
            "image", compressedImageFile.name, requestFile
        )
    }

    private fun deleteUserPics() = viewModel.deleteAvatar()

    /**
     * Replaces the first character of bonusId with the loyalty type. For example, type 2 and
     * "1234567890128" give "223456789012": a 13-digit id loses its check digit, which no longer
     * fits the new first digit, and the EAN-13 writer works it out again. bonusId must have at
     * least one character, and the length is kept only while loyaltyType is a single digit.
     */
    private fun generateNewBonusId(loyaltyType: Int, bonusId: String): String {
        // A length other than 13 is kept. For example, type 1 and "987654321098" give
        // "187654321098".
        val bonusIdEnd = bonusId.substring(1, if (bonusId.length == 13) 12 else bonusId.length)
        return loyaltyType.toString() + bonusIdEnd
    }

    private fun displayBitmap(
        value: String, barcodeFormat: BarcodeFormat, widthPixels: Int, heightPixels: Int
    ) {
        // The bitmap replaces the barcode image, which is the same view whose click opens the test
        // menu.
        val bmp: Bitmap = createBarcodeBitmap(value, barcodeFormat, widthPixels, heightPixels)
        binding.ivBarcode.setImageBitmap(bmp)
    }

    private fun createBarcodeBitmap(
        barcodeValue: String, barcodeFormat: BarcodeFormat, widthPixels: Int, heightPixels: Int
    ): Bitmap {
        // The 1D writers can return a matrix wider than requested, so the loops and the bitmap
        // take their size from bitMatrix rather than from the arguments. A 12-digit EAN-13 value
        // gets its check digit computed by the writer.
        val bitMatrix = MultiFormatWriter().encode(
            barcodeValue, barcodeFormat, widthPixels, heightPixels
        )
        val pixels = IntArray(bitMatrix.width * bitMatrix.height)
        for (y in 0 until bitMatrix.height) {
            // Pixels are stored row by row, so each row starts at y * width. For example, with
            // width 984, row 2 starts at index 1968.
            val offset = y * bitMatrix.width
            for (x in 0 until bitMatrix.width) {
                pixels[offset + x] = if (bitMatrix[x, y]) Color.BLACK else Color.WHITE
            }
        }
        val bitmap = Bitmap.createBitmap(
            bitMatrix.width, bitMatrix.height, Bitmap.Config.ARGB_8888
        )
        bitmap.setPixels(
            pixels, 0, bitMatrix.width, 0, 0, bitMatrix.width, bitMatrix.height
        )
        return bitmap
    }

    override fun onDestroyView() {
        // The back callback is removed and the binding released before super, so nothing keeps the
        // destroyed view alive.
        customBackPressed?.remove()
        _binding = null
        super.onDestroyView()
    }
}
