/*
 * Builds the accounts and stations sources once, when the provider is constructed, both from the
 * same config, so they share one Retrofit and one Moshi.
 */
package ru.gartelor.sources.base

import ru.gartelor.app.model.SourcesProvider
import ru.gartelor.app.model.accounts.AccountsSource
import ru.gartelor.app.model.stations.StationsSource
import ru.gartelor.sources.accounts.RetrofitAccountsSource
import ru.gartelor.sources.stations.RetrofitStationsSource

/**
 * Creates the Retrofit sources from one shared [RetrofitConfig].
 */
class RetrofitSourcesProvider(config: RetrofitConfig) : SourcesProvider {

    override val accountsSource: AccountsSource = RetrofitAccountsSource(config)

    override val stationsSource: StationsSource = RetrofitStationsSource(config)
}
