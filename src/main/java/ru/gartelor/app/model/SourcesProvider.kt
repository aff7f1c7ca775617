package ru.gartelor.app.model

import ru.gartelor.app.model.accounts.AccountsSource
import ru.gartelor.app.model.stations.StationsSource

/**
 * Simple holder for model level data sources.
 */
interface SourcesProvider {

    /**
     * Singletons reads each source once, on first use of its repository.
     */
    val accountsSource: AccountsSource

    val stationsSource: StationsSource
}
