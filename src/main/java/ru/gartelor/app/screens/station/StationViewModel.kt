/*
 * Backs the station screens by loading the station list, or one station, from StationsRepository
 * and exposing the results as LiveData. It also exposes a progress and error State, plus one-shot
 * dialog events. Only the list load wraps its fetch between showProgress and hideProgress, which
 * override BaseViewModel's hooks. Repository errors become State flags or an Event that carries a
 * string resource id.
 */
package ru.gartelor.app.screens.station

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.gartelor.R
import ru.gartelor.app.Singletons
import ru.gartelor.app.model.EmptyFieldException
import ru.gartelor.app.model.Field
import ru.gartelor.app.model.InvalidCredentialsException
import ru.gartelor.app.model.accounts.AccountsRepository
import ru.gartelor.app.model.stations.StationsRepository
import ru.gartelor.app.model.stations.entities.Station
import ru.gartelor.app.model.stations.entities.StationShort
import ru.gartelor.app.screens.base.BaseViewModel
import ru.gartelor.common.State
import ru.gartelor.utils.Event
import ru.gartelor.utils.logger.LogCatLogger
import ru.gartelor.utils.logger.Logger
import ru.gartelor.utils.publishEvent
import ru.gartelor.utils.requireValue
import ru.gartelor.utils.share

class StationViewModel(
    private val stationsRepository: StationsRepository = Singletons.stationsRepository,
    accountsRepository: AccountsRepository = Singletons.accountsRepository,
    logger: Logger = LogCatLogger
) : BaseViewModel(accountsRepository, logger) {

    /**
     * Starts with a default State, so the copies in hideProgress and processEmptyFieldException
     * always have a value to start from.
     */
    private val _state = MutableLiveData(State())
    val state = _state.share()
    /**
     * Each Event holds a string resource id for the dialog text; showErrorDialogEvent exposes this
     * same stream.
     */
    private val _showAuthErrorDialogEvent = MutableLiveData<Event<Int>>()
    val showErrorDialogEvent = _showAuthErrorDialogEvent.share()

    private val _shortStations = MutableLiveData<List<StationShort>>()
    internal val shortStations: LiveData<List<StationShort>> = _shortStations

    private val _station = MutableLiveData<Station>()
    internal val station: LiveData<Station> = _station

    private val _pumpsData = MutableLiveData<List<PumpsAndFluesData>>()
    internal val pumpsData: LiveData<List<PumpsAndFluesData>> = _pumpsData

    internal var appLink: String = ""


    fun loadStations() {
        viewModelScope.safeLaunch {
            // LiveData.setValue must run on the main thread, so showProgress is switched there
            // while the fetch stays on the launching dispatcher.
            withContext(Dispatchers.Main) { showProgress() }
            try {
                _shortStations.postValue(stationsRepository.stations())
            } catch (e: EmptyFieldException) {
                processEmptyFieldException(e)
            } catch (e: InvalidCredentialsException) {
                processInvalidCredentialsException()
            } finally {
                // Runs after success and after either caught error, so the progress flag is always
                // cleared; the copy keeps any error flags set just before.
                withContext(Dispatchers.Main) { hideProgress() }
            }
        }
    }

    fun getStationById(id: Long) {
        viewModelScope.safeLaunch {
            val stationData = stationsRepository.station(id)

            // Wraps every pump as PumpsAndFluesData.Pump; a station with no pumps yields an empty
            // list.
            val newList = mutableListOf<PumpsAndFluesData>()
            for (i in stationData.pumps) {
                newList.add(PumpsAndFluesData.Pump(i))
            }

            _pumpsData.postValue(newList)
            _station.postValue(stationData)
        }

    }

    fun setAppLink(appLink: String){
        this.appLink = appLink
    }


    override fun showProgress() {
        // Replaces the whole State instead of copying it, so a new load also clears empty-field
        // flags left from the previous attempt.
        _state.value = State(signInInProgress = true)
    }

    override fun hideProgress() {
        _state.value = _state.requireValue().copy(signInInProgress = false)
    }

    override fun processEmptyFieldException(e: EmptyFieldException) {
        // Only the flag for the failing field becomes true; for example, Field.Phone gives
        // emptyEmailError false and emptyPhoneError true.
        _state.value = _state.requireValue().copy(
            emptyEmailError = e.field == Field.Email,
            emptyPhoneError = e.field == Field.Phone
        )
    }

    override fun processInvalidCredentialsException() {
        showAuthErrorDialog()
    }

    private fun showAuthErrorDialog() {
        _showAuthErrorDialogEvent.publishEvent(R.string.connection_error)
    }
}
