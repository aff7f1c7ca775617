/*
 * Shows a map of fuel stations with a bottom sheet in which the user picks a pump, a fuel and an
 * amount, then moves on to payment carrying a StationData. Station markers come from the shared
 * view model's shortStations once the map is ready. Tapping a marker loads that station, and its
 * pumps fill the horizontal list. Choosing a pump appends that pump's fuels after the pump
 * entries, picks a default fuel and scrolls toward it, while scrolling back to a pump resets the
 * choice. Location permission, a settings check and periodic updates drive the location button and
 * the position marker.
 */
package ru.gartelor.app.screens.station

import android.Manifest
import android.content.IntentSender
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.TileOverlayOptions
import com.google.android.gms.tasks.Task
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ru.gartelor.R
import ru.gartelor.app.Singletons
import ru.gartelor.app.model.StationData
import ru.gartelor.app.model.stations.entities.StationFuel
import ru.gartelor.app.screens.MapsActivityViewModel
import ru.gartelor.common.Constants
import ru.gartelor.common.ErrorDialog
import ru.gartelor.databinding.FragmentMapBinding
import ru.gartelor.databinding.StationBottomSheetBehaviorBinding
import ru.gartelor.utils.MapData
import ru.gartelor.utils.NetworkUtil
import ru.gartelor.utils.Utils
import ru.gartelor.utils.extentions.loadImage
import ru.gartelor.utils.extentions.getPumpIdFromIntentData
import ru.gartelor.utils.extentions.getStartIndexFromIntentData
import ru.gartelor.utils.observeEvent

/**
 * Serves as its own map-ready and marker-click callback. mMap is assigned only in onMapReady, so
 * moveCam and addMarker throw if they run before the map arrives.
 */
class StationMapFragment : Fragment(), OnMapReadyCallback,
    GoogleMap.OnMarkerClickListener {

    private var _binding: FragmentMapBinding? = null
    /**
     * Throws NullPointerException when read before onCreateView assigns _binding.
     */
    internal val binding get() = _binding!!

    /**
     * Both view models are scoped to the activity, so their data outlives this fragment's views.
     * That is why onCreateView can skip reloading stations that are already present.
     */
    private val viewModel: StationViewModel by activityViewModels()
    private val mapsActivityViewModel: MapsActivityViewModel by activityViewModels()

    /**
     * isShowAlert is read only to decide whether to ask for the notification permission.
     */
    private val args: StationMapFragmentArgs by navArgs()

    private var _infoStationBinding: StationBottomSheetBehaviorBinding? = null
    /**
     * The bottom sheet's included layout. It is the same object as binding.bottomSheetContainer
     * and throws when read before that assignment.
     */
    internal val infoStationBinding get() = _infoStationBinding!!

    /**
     * Assigned in onCreateView, so callers reach it through a safe call.
     */
    private var bottomSheetContainerBehavior: BottomSheetBehavior<*>? = null

    /**
     * The default amount from the settings, read once per view. Both selectItem and scrollListener
     * prefill the amount field with it. When it is null, both fall back to the
     * default_amount_value string.
     */
    private var defAmountValue: String? = null

    internal lateinit var mMap: GoogleMap
    /**
     * Stays 0 until the station observer runs. It is copied into StationData on the next step.
     */
    private var stationId = 0
    /**
     * Comes from the profile. A value of 0 forces the points switch on and disables it.
     */
    private var userPoints = 0L

    private lateinit var pumpsAndFluesAdapter: PumpsAndFuelsAdapter
    /**
     * Shared by the pump list, scrollListener's position lookup and the smooth scroll in
     * selectItem. It must be assigned before any of these run.
     */
    lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * Assigned in onCreateView. selectItem passes it to startSmoothScroll.
     */
    private var smoothScroller: LinearSmoothScroller? = null

    // --------------------LOCATION-----------------
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * Built in onCreateView. startLocationUpdates and stopLocationUpdates throw if they run before
     * it exists, and onResume comes after onCreateView.
     */
    private lateinit var locationCallback: LocationCallback

    /**
     * Asks for a fix about every 10 s, never faster than every 5 s, at high accuracy. The same
     * request is used for the location settings check.
     */
    private val locationRequest: LocationRequest = LocationRequest.create().apply {
        interval = 10000
        fastestInterval = 5000
        priority = LocationRequest.PRIORITY_HIGH_ACCURACY
    }

    /**
     * The newest position from the location callback. It is null until the first result arrives.
     */
    internal var mLatLng: LatLng? = null

    /**
     * The station's entries as delivered by pumpsData. selectItem builds the combined
     * pump-and-fuel list from it, and scrollListener restores it.
     */
    private var pumpsList: List<PumpsAndFluesData> = listOf()
    /**
     * The chosen fuel. A null value blocks the move to payment in the llCard listener and is
     * passed as is to the validators.
     */
    private var itemFuel: PumpsAndFluesData.Flue? = null
    /**
     * The station's fuels. Each pump's fuel list holds positions within this list.
     */
    private var fuelsList: List<StationFuel> = listOf()
    private var terminalKey: String = ""
    /**
     * Stays at its initial value until selectItem sets it from the chosen pump.
     */
    private var pumpId: String = ""

    /**
     * The last text each field accepted. The text watchers write it back whenever new input fails
     * the pattern.
     */
    private var currentTextFromEtAmount: String = ""
    private var currentTextFromEtFuel: String = ""

    /**
     * Set from the profile. The profile observer treats 1 as "points switch checked", and the
     * value is passed to calcDiscount.
     */
    private var loyaltyType: Int = 1

    /**
     * The result is ignored. The launch only shows the system prompt.
     */
    private val requestPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { }

    /**
     * Runs after the user answers the location prompt. A fine or coarse grant resets the denial
     * counter and starts updates once the settings check succeeds. Each denial raises the counter
     * until it reaches 2. Traced from 0, the first denial gives 1 and the second gives 2, and the
     * third shows the dialog that points to the app settings.
     */
    private val locationPermissionRequest =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { permissions ->
            val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)
            val client: SettingsClient = LocationServices.getSettingsClient(requireContext())
            // checkLocationSettings is asynchronous, so each branch attaches its own success and
            // failure listeners to this task.
            val task: Task<LocationSettingsResponse> = client.checkLocationSettings(builder.build())

            when {
                // The fine grant is checked first. A coarse-only grant reaches the next branch,
                // which does the same work.
                permissions.getOrDefault(Manifest.permission.ACCESS_FINE_LOCATION, false) -> {
                    // 0 also tells the location button listener to switch its icon.
                    Singletons.appSettings.permissionLocation = 0
                    task.addOnSuccessListener {
                        startLocationUpdates()
                    }

                    task.addOnFailureListener {
                        // Only a resolvable failure shows the system dialog that turns location
                        // on. Any other failure is dropped.
                        if (it is ResolvableApiException) {
                            try {
                                it.startResolutionForResult(requireActivity(), 11)
                                // The map limits zoom 40 to the maximum zoom preference set in
                                // onMapReady. The move runs right after the dialog is launched, so
                                // it uses whatever position is already known.
                                mLatLng?.let { latLng -> moveCam(latLng, 40F) }
                                binding.btnLocation.setImageResource(
                                    R.drawable.ic_new_geo_location
                                )
                            } catch (sendEx: IntentSender.SendIntentException) {
                                // Ignore the error.
                            }
                        }
                    }
                }
                // A coarse-only grant takes the same path as a fine grant.
                permissions.getOrDefault(Manifest.permission.ACCESS_COARSE_LOCATION, false) -> {
                    Singletons.appSettings.permissionLocation = 0
                    task.addOnSuccessListener {
                        startLocationUpdates()
                    }

                    task.addOnFailureListener {
                        if (it is ResolvableApiException) {
                            try {
                                it.startResolutionForResult(requireActivity(), 11)
                                mLatLng?.let { latLng -> moveCam(latLng, 40F) }
                                binding.btnLocation.setImageResource(
                                    R.drawable.ic_new_geo_location
                                )
                            } catch (sendEx: IntentSender.SendIntentException) {
                                // Ignore the error.
                            }
                        }
                    }
                }
                else -> {
                    // Below 2 the denial is only counted, and no dialog is shown.
                    if (Singletons.appSettings.permissionLocation < 2) {
                        Singletons.appSettings.permissionLocation++
                    } else {
                        val builderAlertDialog = AlertDialog.Builder(
                            requireContext(), R.style.customAlertDialogTheme
                        )
                        builderAlertDialog.setTitle(resources.getString(R.string.warning))
                        builderAlertDialog.setMessage(resources.getString(R.string.warning_text))
                        builderAlertDialog.setPositiveButton(
                            resources.getString(R.string.settings)
                        ) { dialog, _ ->
                            Utils.goToSettings(mCtx = requireContext())
                            dialog.dismiss()
                        }
                        builderAlertDialog.setNegativeButton(
                            resources.getString(R.string.close)
                        ) { dialog, _ ->
                            dialog.dismiss()
                        }
                        builderAlertDialog.show()
                    }
                }
            }
        }

    /**
     * Wires the whole screen. The order matters: the binding is inflated first, infoStationBinding
     * is taken from it, and the adapter exists before the listeners that use it. Observers are
     * attached to viewLifecycleOwner, so they deliver only once the view starts, which is after
     * every listener below is in place.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentMapBinding.inflate(inflater, container, false)
        _infoStationBinding = binding.bottomSheetContainer
        pumpsAndFluesAdapter = PumpsAndFuelsAdapter()

        // Stations load only when the device is online and the shared view model holds none yet.
        // This avoids a refetch when the user returns to this screen.
        if (NetworkUtil.isOnline(context = requireContext())) {
            if (viewModel.shortStations.value == null) {
                viewModel.loadStations()
            }
        } else {
            ErrorDialog.instance.show(
                requireContext(),
                resources.getString(R.string.error),
                resources.getString(R.string.connection_error),
                false
            )
        }
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        val mapFragment = childFragmentManager
            .findFragmentById(R.id.map) as SupportMapFragment
        // onMapReady is called later on the main thread. Markers appear only from that point.
        mapFragment.getMapAsync(this)

        val email = Singletons.appSettings.emailAddress

        // A guest with no saved email gets points mode forced on and the switch locked. The
        // overlay shown here runs EmptyPointsAnimation when tapped.
        if (!viewModel.accountsRepository.isSignedIn() && email == null) {
            infoStationBinding.llLoyalty.visibility = View.VISIBLE
            infoStationBinding.scPoint.isChecked = true
            infoStationBinding.scPoint.isEnabled = false
            infoStationBinding.viewTransition.visibility = View.VISIBLE
        }

        // Asks only on Android 13 and later, only when notifications are off and the navigation
        // argument isn't set. The settings flag is written before the prompt opens.
        if (!args.isShowAlert && !NotificationManagerCompat.from(requireActivity())
                .areNotificationsEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
        ) {
            Singletons.appSettings.showNotificationPermission = true
            requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }

        // Must exist before onResume, which calls startLocationUpdates.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireContext())

        defAmountValue = Singletons.appSettings.defAmountValue

        observeState()
        observeShowErrorDialogMessageEvent()

        //    ------------------------------------BOTTOM SHEET---------------------------------------
        bottomSheetContainerBehavior =
            BottomSheetBehavior.from(binding.bottomSheetContainer.root)
        // Устанавливаем начальное состояние BottomSheet
        bottomSheetContainerBehavior?.apply {
            // The sheet starts collapsed. With isHideable false, the user can't swipe it away.
            state = BottomSheetBehavior.STATE_COLLAPSED
            // Блокирует свайп вниз для предотвращения закрытия
            isHideable = false
        }

        bottomSheetContainerBehavior!!.addBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            // Collapsing clears the chosen fuel and the stored app link, so a later station load
            // doesn't reapply an old link. The profile button and location button show only while
            // the sheet is collapsed.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        binding.ivFabProfile.root.visibility = View.VISIBLE
                        binding.btnLocation.visibility = View.VISIBLE
                        itemFuel = null
                        // With the link empty, the pumpsData observer submits new lists again, and
                        // the station observer stops calling showedBottomSheetBehavior.
                        viewModel.setAppLink("")
                    }
                    else -> {
                        binding.ivFabProfile.root.visibility = View.GONE
                        binding.btnLocation.visibility = View.GONE
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })

        //    ----------------------LOCATION----------------------------------------
        val mCurrLocationMarker = Ref.ObjectRef<Marker?>()
        val youMarker = LocationUpdateCallback(mCurrLocationMarker, this)
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                // LocationUpdateCallback puts the "you" marker at the newest position.
                youMarker.onLocationResult(locationResult)
                val locationList = locationResult.locations
                // A result with no locations leaves mLatLng and the button untouched.
                if (locationList.isNotEmpty()) {
                    //The last location in the list is the newest
                    val location = locationList.last()
                    mLatLng = LatLng(location.latitude, location.longitude)

                    // Every result replaces the button's listener. After the first fix, tapping
                    // the button centres the camera on the user at zoom 15 instead of asking for
                    // permission again.
                    binding.btnLocation.setOnClickListener {
                        mLatLng?.let { latLng -> moveCam(latLng, 15F) }
                        mCurrLocationMarker.element?.position = mLatLng!!
                        if (Singletons.appSettings.permissionLocation == 0) {
                            binding.btnLocation.setImageResource(R.drawable.ic_new_geo_location)
                        }
                    }
                }
            }
        }

        // Before any fix arrives, the button only asks for location permission. The callback above
        // replaces this listener.
        binding.btnLocation.setOnClickListener {
            locationPermissionRequest.launch(
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            )
        }
        //    ----------------------------------------------------------------------------

        mapsActivityViewModel.userProfile.observe(viewLifecycleOwner) {
            loyaltyType = it.user.loyalty_type
            infoStationBinding.scPoint.isChecked = (loyaltyType == 1)

            userPoints = it.user.points

            if (mapsActivityViewModel.news.value == null) {
                mapsActivityViewModel.getNews()
            }

            if (userPoints == 0L) {
                infoStationBinding.scPoint.isChecked = true
                infoStationBinding.scPoint.isEnabled = false
                infoStationBinding.viewTransition.visibility = View.VISIBLE
            }
            infoStationBinding.llLoyalty.visibility = View.VISIBLE
            infoStationBinding.clPointState.visibility = View.VISIBLE
            infoStationBinding.tvUserPoints.text = userPoints.toString()
            // A placeholder until an edit in either field replaces it with the calcDiscount
            // result.
            infoStationBinding.tvDiscount.text = resources.getString(R.string.app_name)
            it.user.avatar?.let { avatar ->
                binding.ivFabProfile.ivFabProfile.loadImage(avatar)
            }
        }

        binding.ivFabProfile.ivFabProfile.setOnClickListener {
            val action = StationMapFragmentDirections.actionMapFragmentToProfileFragment()
            findNavController().navigate(action)
        }

        //    --------------------MANUALLY SMOOTH SCROLL-------------------------------------------
        smoothScroller = object : LinearSmoothScroller(requireContext()) {
            // plump up the milliseconds per inch to make the scrolling slower
            private val MILLISECONDS_PER_INCH = 140f

            override fun getVerticalSnapPreference(): Int {
                return SNAP_TO_START
            }

            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi
            }
        }
        infoStationBinding.tvTotal.text = resources.getString(R.string.total)

        // Stays hidden until the first pumpsData value arrives.
        infoStationBinding.rvPumpsAndFlues.visibility = View.INVISIBLE

        infoStationBinding.viewTransition.setOnClickListener {
            lifecycleScope.launch {
                // Waits one second before hiding the overlay and running the animation. The job
                // runs on the fragment's lifecycleScope.
                delay(1000L)
                infoStationBinding.viewTransition.visibility = View.GONE
                EmptyPointsAnimation(this@StationMapFragment).animate()
            }
        }

        // Stores the list for selectItem and scrollListener. It is shown only when no app link is
        // pending, because with a link showedBottomSheetBehavior selects the linked pump.
        viewModel.pumpsData.observe(viewLifecycleOwner) { list ->
            pumpsList = list.toMutableList()
            if(viewModel.appLink == "" ) {
                pumpsAndFluesAdapter.submitList(list.toMutableList())
            }
            infoStationBinding.rvPumpsAndFlues.visibility = View.VISIBLE
        }
        val servicesAdapter = StationServiceAdapter()
        // Keeps the id, fuels and terminal key for StationData and fills the services and images
        // through Utils.prepareStation. With a pending link, it opens the sheet using whatever
        // pumpsList holds at this moment, which may still be empty if pumpsData hasn't arrived.
        viewModel.station.observe(viewLifecycleOwner) { station ->
            stationId = station.id
            fuelsList = station.fuels
            terminalKey = station.tinkoffTerminalKey

            Utils.prepareStation(
                station = station, serviceAdapter = servicesAdapter,
                imagePreview = infoStationBinding.imagePreview, ivBlury = infoStationBinding.ivBlury
            )
            if(viewModel.appLink != ""){
                showedBottomSheetBehavior(viewModel.appLink, pumpsList)
            }
        }

        // Действие на кнопку дальше
        infoStationBinding.llCard.setOnClickListener {
            val amount = infoStationBinding.etAmountInput1.editText
            val fuelText = infoStationBinding.etFuelInput2.editText
            // Both fields must hold text, and a fuel be chosen, before navigating. Otherwise both
            // show the same error.
            if (amount?.text?.isNotEmpty() == true && fuelText?.text?.isNotEmpty() == true && itemFuel != null) {
                // The sheet is set to hidden before navigating.
                bottomSheetContainerBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
                val stationData = StationData(
                    stationId = stationId,
                    amount = infoStationBinding.etAmountInput1.editText?.text?.toString() ?: "",
                    terminalKey = terminalKey,
                    loyaltyType = if (!infoStationBinding.scPoint.isChecked) 2 else 1,
                    pumpId = pumpId,
                    fuelId = itemFuel?.flues?.id.toString(),
                    fuelName = itemFuel?.flues?.title ?: "",
                    points = userPoints
                )
                val action =
                    StationMapFragmentDirections.navigateToPaymentFragment(stationData)
                findNavController().navigate(action)
            } else {
                // The same message is set on both fields whichever one is empty. Each text watcher
                // clears its own field's error on the next edit.
                infoStationBinding.etFuelInput2.isErrorEnabled = true
                infoStationBinding.etAmountInput1.isErrorEnabled = true
                infoStationBinding.etFuelInput2.error = resources.getString(R.string.empty_inputs)
                infoStationBinding.etAmountInput1.error = resources.getString(R.string.empty_inputs)
            }
        }

        // Services scroll horizontally and may change size.
        infoStationBinding.serviceRecyclerView.apply {
            setHasFixedSize(false)
            layoutManager = LinearLayoutManager(
                requireContext(),
                LinearLayoutManager.HORIZONTAL, false
            )
            adapter = servicesAdapter
        }

        // Используем Coroutine для запуска отсрочки на 1 секунду(Debounce)
        infoStationBinding.scPoint.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                lifecycleScope.launch {
                    delay(1000L)
                    Log.d("TAG_test", "onCreateView: scPoint.setOnCheckedChangeListener")
                    infoStationBinding.etAmountInput1.isEnabled = !isChecked
                    infoStationBinding.etFuelInput2.editText?.isEnabled = !isChecked
                    SavePointStateAnimation(this@StationMapFragment).animate()
                }
            } else {
                lifecycleScope.launch {
                    delay(1000L)
                    Log.d("TAG_test", "onCreateView: scPoint.setOnCheckedChangeListener")
                    infoStationBinding.etAmountInput1.isEnabled = !isChecked
                    infoStationBinding.etFuelInput2.editText?.isEnabled = !isChecked
                    WriteOffPointStateAnimation(this@StationMapFragment).animate()
                }
            }
            Log.d("TAG_test", "onCreateView: scPoint.setOnCheckedChangeListener itemFuel$itemFuel")

            // Validation and the total run at once with the current itemFuel, which may be null.
            // They do not wait for the delayed job.
            Utils.validateAmountFromEt(
                etAmountInput1 = infoStationBinding.etAmountInput1,
                etFuelInput2 = infoStationBinding.etFuelInput2, itemFuel = itemFuel
            )
            Utils.validateFuelFromEt(
                mCtx = requireContext(),
                etFuelInput2 = infoStationBinding.etFuelInput2,
                etAmountInput1 = infoStationBinding.etAmountInput1,
                itemFuel = itemFuel,
                tvTotal = infoStationBinding.tvTotal
            )
        }

        linearLayoutManager = LinearLayoutManager(
            requireContext(),
            LinearLayoutManager.HORIZONTAL, false
        )

        // The pump list keeps a fixed size and has no item animator, so notifyItemChanged redraws
        // rows without change animations.
        infoStationBinding.rvPumpsAndFlues.apply {
            setHasFixedSize(true)
            layoutManager = linearLayoutManager
            adapter = pumpsAndFluesAdapter
            itemAnimator = null
        }
        // A pump tap goes to selectItem. A fuel tap records the fuel, marks its position, and
        // redraws both the new row and lastPosition so only one row shows as chosen. Both
        // validators then run.
        pumpsAndFluesAdapter.itemClickListener = { _, item, position, lastPosition ->
            if (item is PumpsAndFluesData.Pump) {
                selectItem(item, position)
            } else if (item is PumpsAndFluesData.Flue) {
                itemFuel = item
                pumpsAndFluesAdapter.setDefaultFuelPosition(position)
                pumpsAndFluesAdapter.notifyItemChanged(position)
                pumpsAndFluesAdapter.notifyItemChanged(lastPosition)
                Log.d("TAG_test", "onCreateView: is PumpsAndFluesData.Flue -> itemFuel$itemFuel")
                Utils.validateAmountFromEt(
                    etAmountInput1 = infoStationBinding.etAmountInput1,
                    etFuelInput2 = infoStationBinding.etFuelInput2, itemFuel = itemFuel
                )
                Utils.validateFuelFromEt(
                    mCtx = requireContext(),
                    etFuelInput2 = infoStationBinding.etFuelInput2,
                    etAmountInput1 = infoStationBinding.etAmountInput1,
                    itemFuel = itemFuel,
                    tvTotal = infoStationBinding.tvTotal
                )
            } else {
                Log.d("TAG_TEST", "onCreateView pumpsAndFluesAdapter.itemClickListener: else")
            }
        }

        // Resets the selection when the user scrolls back to a pump. selectItem removes it for its
        // own scroll.
        infoStationBinding.rvPumpsAndFlues.addOnScrollListener(scrollListener)

        // The watcher removes itself before setText and adds itself back afterward. Without that,
        // setText would call onTextChanged again without end. The cursor is moved to the end of
        // the restored text.
        infoStationBinding.etAmountInput1.editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                Log.d(
                    "TAG_test", "onTextChanged:  if (itemFuel != null) { itemFuel" +
                            "$itemFuel"
                )

                infoStationBinding.etAmountInput1.editText?.removeTextChangedListener(this)
                // Регулярное выражение для проверки соответствия шаблону
                val pattern = Constants.AMOUNT_REG_EXP // Для двух цифр после разделителя
                // Rejected input reverts to the last accepted text. The pattern takes digits, then
                // optionally one separator from the class [.,] and up to two digits. So "12",
                // "12," and "12.5" are kept, while "12.345" or "a" restore the previous value. An
                // empty field is always accepted.
                if (s.toString().contains(regex = Regex(pattern)) || s.toString().isEmpty()) {
                    currentTextFromEtAmount = s.toString()
                }
                infoStationBinding.etAmountInput1.editText?.setText(currentTextFromEtAmount)
                infoStationBinding.etAmountInput1.editText?.setSelection(currentTextFromEtAmount.length)
                infoStationBinding.etAmountInput1.editText?.addTextChangedListener(this)

                // Clears the error that the llCard listener sets on an empty field.
                infoStationBinding.etAmountInput1.isErrorEnabled = false
                infoStationBinding.etAmountInput1.error = null

                Utils.validateAmountFromEt(
                    etAmountInput1 = infoStationBinding.etAmountInput1,
                    etFuelInput2 = infoStationBinding.etFuelInput2, itemFuel = itemFuel
                )
                // The discount is recomputed from the fuel field, the switch and the balance, even
                // though this watcher observes the amount field.
                infoStationBinding.tvDiscount.text = Utils.calcDiscount(
                    mCtx = requireContext(),
                    loyaltyType = loyaltyType,
                    etFuelInput2 = infoStationBinding.etFuelInput2,
                    scPoint = infoStationBinding.scPoint,
                    userPoints = userPoints
                )
            }
        })

        // Filters the fuel field the same way as the amount field, using its own last accepted
        // text, and recalculates the total and the discount.
        infoStationBinding.etFuelInput2.editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                Log.d(
                    "TAG_test", "onTextChanged Utils.validateFuelFromEt: if(itemFuel != null) {"
                )
                // The watcher removes itself for the same reason as the amount watcher: setText
                // would otherwise call it again.
                infoStationBinding.etFuelInput2.editText?.removeTextChangedListener(this)
                // Регулярное выражение для проверки соответствия шаблону
                val pattern = Constants.AMOUNT_REG_EXP // Для двух цифр после разделителя
                if (s.toString().contains(regex = Regex(pattern)) || s.toString().isEmpty()) {
                    currentTextFromEtFuel = s.toString()
                }
                infoStationBinding.etFuelInput2.editText?.setText(currentTextFromEtFuel)
                infoStationBinding.etFuelInput2.editText?.setSelection(currentTextFromEtFuel.length)
                infoStationBinding.etFuelInput2.editText?.addTextChangedListener(this)

                infoStationBinding.etFuelInput2.isErrorEnabled = false
                infoStationBinding.etFuelInput2.error = null
                Utils.validateFuelFromEt(
                    mCtx = requireContext(),
                    etFuelInput2 = infoStationBinding.etFuelInput2,
                    etAmountInput1 = infoStationBinding.etAmountInput1,
                    itemFuel = itemFuel,
                    tvTotal = infoStationBinding.tvTotal
                )

                infoStationBinding.tvDiscount.text = Utils.calcDiscount(
                    mCtx = requireContext(),
                    loyaltyType = loyaltyType,
                    etFuelInput2 = infoStationBinding.etFuelInput2,
                    scPoint = infoStationBinding.scPoint,
                    userPoints = userPoints
                )
            }
        })

        return binding.root
    }

    /**
     * Expands the sheet and reads a pump number from the link. If no start index is found, nothing
     * else happens. The number is 1-based: a link pump of "3" selects list index 2. An empty pump
     * id or an empty list submits pumpsList unchanged.
     */
    private fun showedBottomSheetBehavior(appLink: String, pumpsList: List<PumpsAndFluesData>) {
        bottomSheetContainerBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        val startIndex = appLink.getStartIndexFromIntentData()
        if (startIndex != null) {
            val pumpId = appLink.getPumpIdFromIntentData(startIndex = startIndex)
            if (pumpId != "" && pumpsList.isNotEmpty()) {
                for (item in pumpsList.withIndex()) {
                    if (item.index == pumpId.toInt() - 1) {
                        selectItem(item.value as PumpsAndFluesData.Pump, item.index)
                    }
                }
            } else {
                pumpsAndFluesAdapter.submitList(pumpsList)
            }
        }
    }

    /**
     * Builds the pump-plus-fuels list and selects a default fuel. It then fills the pump label and
     * the amount, runs both validators and scrolls toward the default. The default comes from the
     * saved fuel title when one is set, and otherwise from setDefValue.
     */
    private fun selectItem(
        item: PumpsAndFluesData.Pump,
        position: Int
    ) {
        var scrollPosition: Int
        val newListForAdapter = newListForAdapter(
            pumpsList = pumpsList, fuelsList = fuelsList, fuelsInPump = item.pumps.fuel
        )
        pumpId = item.pumps.pump_id.toString()
        // itemFuel is set to the chosen default here. The later validation and payment steps read
        // it. A pump with none of the station's fuels leaves it null, as the fallback index is a
        // pump.
        Singletons.appSettings.defFuelValue?.let { defValue ->
            val def = searchDefFuelValue(defValue, newListForAdapter)
            pumpsAndFluesAdapter.setDefaultFuelPosition(def)
            scrollPosition = def
            itemFuel = newListForAdapter[def] as? PumpsAndFluesData.Flue
        } ?: kotlin.run {
            val def = setDefValue(newListForAdapter)
            pumpsAndFluesAdapter.setDefaultFuelPosition(def)
            scrollPosition = def
            itemFuel = newListForAdapter[def] as? PumpsAndFluesData.Flue
        }
        // Every row is redrawn after submitList, so the new default position shows even on rows
        // the diff treats as unchanged.
        pumpsAndFluesAdapter.submitList(newListForAdapter.toMutableList())
        pumpsAndFluesAdapter.notifyItemRangeChanged(0, newListForAdapter.size)

        // The column number shown is 1-based: position 0 shows 1.
        infoStationBinding.pumpText.text =
            resources.getString(R.string.column) + " " + (position + 1)
        infoStationBinding.pumpText.setTextColor(
            resources.getColor(R.color.text_color_secondary)
        )

        // The fuel field and divider are shown only while a pump is selected. scrollListener hides
        // them again.
        infoStationBinding.etFuelInput2.visibility =
            View.VISIBLE
        infoStationBinding.rvDividerEttexts.visibility =
            View.VISIBLE
        defAmountValue?.let {
            infoStationBinding.etAmountInput1.editText?.setText(it)
        } ?: kotlin.run {
            infoStationBinding.etAmountInput1.editText?.setText(
                resources.getString(R.string.default_amount_value)
            )
        }

        Log.d("TAG_test", "selectItem: itemFuel" + itemFuel.toString())

        Utils.validateAmountFromEt(
            etAmountInput1 = infoStationBinding.etAmountInput1,
            etFuelInput2 = infoStationBinding.etFuelInput2, itemFuel = itemFuel
        )
        Utils.validateFuelFromEt(
            mCtx = requireContext(),
            etFuelInput2 = infoStationBinding.etFuelInput2,
            etAmountInput1 = infoStationBinding.etAmountInput1,
            itemFuel = itemFuel,
            tvTotal = infoStationBinding.tvTotal
        )
        // Removes scrollListener so the scroll below doesn't reset the selection. The temporary
        // listener adds it back once scrolling goes idle.
        infoStationBinding.rvPumpsAndFlues.clearOnScrollListeners()

        infoStationBinding.rvPumpsAndFlues.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(
                recyclerView: RecyclerView,
                newState: Int
            ) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    infoStationBinding.rvPumpsAndFlues.addOnScrollListener(scrollListener)
                }
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
        // Targets the item just before the default fuel. For example, with 4 pumps and fuels at 4
        // and 5, a default at 5 scrolls to 4.
        smoothScroller?.targetPosition = scrollPosition - 1
        linearLayoutManager.startSmoothScroll(smoothScroller)
    }

    /**
     * Puts all pump entries first, then one Flue for each 0-based index in fuelsInPump, in the
     * pump's order. Indices outside fuelsList add nothing, and a repeated index adds the fuel
     * twice. Example: 4 pumps, fuels [A, B, C] and fuelsInPump [0, 2] give the 4 pumps then A and
     * C at indices 4 and 5.
     */
    private fun newListForAdapter(
        pumpsList: List<PumpsAndFluesData>, fuelsList: List<StationFuel>, fuelsInPump: List<Int>
    ): MutableList<PumpsAndFluesData> {
        val list: MutableList<PumpsAndFluesData> = mutableListOf()
        list.addAll(pumpsList)
        fuelsInPump.forEach { i ->
            fuelsList.withIndex().forEach { j ->
                if (i == j.index) {
                    list.add(PumpsAndFluesData.Flue(j.value))
                }
            }
        }
        return list
    }

    /**
     * Returns the index of the first fuel whose title equals the saved value. Failing that, it
     * returns the first fuel titled AU_95, and failing that, the last index, which is a pump when
     * the pump has none of the station's fuels.
     */
    private fun searchDefFuelValue(
        defValue: String, pumpsAndFuelsList: List<PumpsAndFluesData>
    ): Int {
        pumpsAndFuelsList.forEachIndexed { index, pumpsAndFluesData ->
            if (pumpsAndFluesData is PumpsAndFluesData.Flue) {
                if (pumpsAndFluesData.flues.title == defValue) {
                    return index
                }
            }
        }
        pumpsAndFuelsList.forEachIndexed { index, pumpsAndFluesData ->
            if (pumpsAndFluesData is PumpsAndFluesData.Flue) {
                if (pumpsAndFluesData.flues.title == Constants.AU_95) {
                    return index
                }
            }
        }
        return pumpsAndFuelsList.lastIndex
    }

    /**
     * Looks for AU_95 first, then AU_92, and falls back to the last index like searchDefFuelValue.
     */
    private fun setDefValue(pumpsAndFuelsList: List<PumpsAndFluesData>): Int {
        pumpsAndFuelsList.forEachIndexed { index, pumpsAndFluesData ->
            if (pumpsAndFluesData is PumpsAndFluesData.Flue) {
                if (pumpsAndFluesData.flues.title == Constants.AU_95) {
                    return index
                }
            }
        }
        pumpsAndFuelsList.forEachIndexed { index, pumpsAndFluesData ->
            if (pumpsAndFluesData is PumpsAndFluesData.Flue) {
                if (pumpsAndFluesData.flues.title == Constants.AU_92) {
                    return index
                }
            }
        }
        return pumpsAndFuelsList.lastIndex
    }

    private fun setupObserve() {
        // This is called from onMapReady because addMarker needs mMap. It observes with the
        // fragment itself as owner, not viewLifecycleOwner, so the observer made for an earlier
        // view's map is removed first.
        viewModel.shortStations.removeObservers(this)
        viewModel.shortStations.observe(this) { stations ->
            stations?.forEach {
                // Coordinates are stored as "lat,lng" text. onMarkerClick finds a station by
                // rebuilding that text from the marker position. For example, "55.75,37.61" parses
                // and prints back as "55.75,37.61" and matches, while "55.750,37.61" prints as
                // "55.75,37.61" and does not match.
                val cords = it.coordinates.split(",")
                addMarker(LatLng(cords[0].toDouble(), cords[1].toDouble()), it.address)
            }
        }
    }

    private fun observeState() {
        // INVISIBLE rather than GONE keeps the progress bar's layout space.
        viewModel.state.observe(viewLifecycleOwner) { state ->
            binding.progressBar.visibility = (if (state.getShowProgress()) View.VISIBLE else View.INVISIBLE)
        }
    }

    private fun observeShowErrorDialogMessageEvent() {
        // Each event is handled once, and message is a string resource id passed to getString.
        viewModel.showErrorDialogEvent.observeEvent(viewLifecycleOwner) { message ->
            ErrorDialog.instance.show(
                requireContext(),
                resources.getString(R.string.error),
                getString(message),
                false
            )
        }
    }

    /**
     * Stores the map first because setupObserve and every later marker and camera call use mMap.
     * It then applies the tile overlay, zoom limits, UI settings and the marker listener, and
     * finally moves to the start point.
     */
    override fun onMapReady(map: GoogleMap) {
        mMap = map

        mMap.mapType = GoogleMap.MAP_TYPE_HYBRID
        // Вызываем метод с данными о станциях
        setupObserve()

        // The base map comes from the tile server (TileUrlProvider) as an overlay, so the final map
        // type is NONE, overriding HYBRID above.
        val tileProvider = TileUrlProvider()
        mMap.addTileOverlay(TileOverlayOptions().tileProvider(tileProvider))
        mMap.mapType = GoogleMap.MAP_TYPE_NONE

        // These limits also clamp the zoom levels passed to moveCam.
        mMap.setMinZoomPreference(MapData.minMapZoom)
        mMap.setMaxZoomPreference(MapData.maxMapZoom)

        mMap.uiSettings.isCompassEnabled = false
        mMap.uiSettings.isMyLocationButtonEnabled = false

        mMap.setOnMarkerClickListener(this)

        // The first camera move goes to the MapData start point at the default zoom.
        moveCam(LatLng(MapData.latitude, MapData.longitude))
    }

    /**
     * Returning true consumes the tap, so the map's own info window and centring don't run, and
     * the camera moves here at zoom 15 instead. A marker that matches no station, such as the user
     * marker, only moves the camera. The list is emptied before the new station loads so the old
     * pumps don't stay visible.
     */
    override fun onMarkerClick(marker: Marker): Boolean {
        // Выполняем действия при нажатии на маркер
        val station = viewModel.shortStations.value?.firstOrNull {
            it.coordinates == "${marker.position.latitude},${marker.position.longitude}"
        }

        station?.let {
            if (NetworkUtil.isOnline(context = requireContext())) {
                viewModel.getStationById(id = it.id)
                pumpsAndFluesAdapter.submitList(emptyList())
                pumpsAndFluesAdapter.notifyDataSetChanged()
                bottomSheetContainerBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
            } else {
                ErrorDialog.instance.show(
                    requireContext(),
                    resources.getString(R.string.error),
                    resources.getString(R.string.connection_error),
                    false
                )
            }
        }
        moveCam(marker.position, 15F)
        return true
    }

    /**
     * Animates the camera. The default zoom is MapData.defaultZoom.
     */
    internal fun moveCam(latLng: LatLng, zoomLevel: Float = MapData.defaultZoom) {
        mMap.animateCamera(
            CameraUpdateFactory.newLatLngZoom(
                latLng, zoomLevel
            )
        )
    }

    /**
     * Converts the drawable to a bitmap for the icon. A missing drawable passes a null icon, which
     * makes the map use its default marker. The marker is drawn at 0.9 alpha, and the non-null
     * marker is returned, or the method throws.
     */
    private fun addMarker(
        latLng: LatLng,
        title: String?,
        icon: Int = R.drawable.ic_station_point
    ): Marker {
        val drawable: Drawable? = ContextCompat.getDrawable(requireContext(), icon)
        val mIcon: Bitmap? = drawable?.toBitmap()

        val marker = mMap.addMarker(
            MarkerOptions()
                .position(latLng)
                .icon(mIcon?.let { BitmapDescriptorFactory.fromBitmap(it) })
                .alpha(0.9f)
                .title(title)
        )

        return marker!!
    }

    /**
     * When a user scroll brings a new item to the first fully visible spot and that item is a pump
     * (index below pumpsList.size), the list goes back to pumps only. The fuel choice is cleared,
     * the amount is reset and the fuel field is hidden. Example: with 4 pumps, reaching index 2
     * resets, while index 5 (a fuel) or -1 (nothing fully visible) changes nothing.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        // Keeps state across scrolls. Repeated onScrolled calls at the same position are ignored.
        var lastScrolledItemPosition = -1
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {}

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val firstVisibleItemPos = linearLayoutManager.findFirstCompletelyVisibleItemPosition()
            if (lastScrolledItemPosition != firstVisibleItemPos) {
                lastScrolledItemPosition = firstVisibleItemPos
                if ((firstVisibleItemPos >= 0) && pumpsList.size > firstVisibleItemPos) {
                    pumpsAndFluesAdapter.submitList(pumpsList.toMutableList())
                    infoStationBinding.pumpText.text =
                        resources.getString(R.string.column)
                    infoStationBinding.pumpText.setTextColor(
                        resources.getColor(R.color.color_secondary)
                    )
                    itemFuel = null
                    defAmountValue?.let {
                        infoStationBinding.etAmountInput1.editText?.setText(it)
                    } ?: kotlin.run {
                        infoStationBinding.etAmountInput1.editText?.setText(
                            resources.getString(R.string.default_amount_value)
                        )
                    }

                    infoStationBinding.etFuelInput2.visibility = View.GONE
                    infoStationBinding.rvDividerEttexts.visibility = View.GONE
                }
            }
        }
    }

    private fun stopLocationUpdates() {
        // The pair of startLocationUpdates, called from onPause.
        fusedLocationClient.removeLocationUpdates(locationCallback)
    }

    /**
     * If neither permission is held, it asks for them and returns. The permission callback then
     * calls this method again after the settings check succeeds. Updates are delivered on the main
     * looper, so the callback may touch views.
     */
    private fun startLocationUpdates() {
        if (ActivityCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            locationPermissionRequest.launch(
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            )
            return
        }
        fusedLocationClient.requestLocationUpdates(
            locationRequest, locationCallback, Looper.getMainLooper()
        )
    }

    /**
     * Restarts updates only when a location permission is already held. It never prompts on
     * resume.
     */
    override fun onResume() {
        super.onResume()
        if (ActivityCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        startLocationUpdates()
    }

    /**
     * Stops updates while the fragment is not in the foreground, and onResume restarts them.
     */
    override fun onPause() {
        super.onPause()
        stopLocationUpdates()
    }
}
