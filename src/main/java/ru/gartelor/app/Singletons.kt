/*
 * Lazily builds the app's settings, data sources and repositories and keeps one instance of each
 * for the whole process. The sources come from SourceProviderHolder's provider, and the
 * repositories are built on top of them the first time they are read. The accounts repository also
 * receives the settings. init must run before appSettings or accountsRepository is first read,
 * because the settings are built from the stored context.
 */
package ru.gartelor.app

import android.content.Context
import ru.gartelor.app.model.SourcesProvider
import ru.gartelor.app.model.accounts.AccountsRepository
import ru.gartelor.app.model.accounts.AccountsSource
import ru.gartelor.app.model.settings.AppSettings
import ru.gartelor.app.model.settings.SharedPreferencesAppSettings
import ru.gartelor.app.model.stations.StationsRepository
import ru.gartelor.app.model.stations.StationsSource
import ru.gartelor.sources.SourceProviderHolder
import ru.tinkoff.acquiring.sdk.AcquiringSdk

/**
 * Containers with instances of data sources and repositories.
 */
internal object Singletons {

    private lateinit var appContext: Context

    private val sourcesProvider: SourcesProvider by lazy {
        SourceProviderHolder.sourcesProvider
    }

    /**
     * Reading this before init throws, because appContext is lateinit and still unset.
     */
    val appSettings: AppSettings by lazy {
        SharedPreferencesAppSettings(appContext)
    }

    private val stationsSource: StationsSource by lazy { sourcesProvider.stationsSource }
    private val accountsSource: AccountsSource by lazy { sourcesProvider.accountsSource }

    val stationsRepository: StationsRepository by lazy {
        StationsRepository(stationsSource)
    }

    val accountsRepository: AccountsRepository by lazy {
        AccountsRepository(accountsSource, appSettings)
    }

    fun init(appContext: Context) {
        this.appContext = appContext

        AcquiringSdk.setDebug(true)
    }
}
