/*
 * Feeds repository state into location reporting: only ResourceSuccess values reach
 * invokeReportLocation, with their data cast unchecked to a list of DrataLioStatus, and every
 * other state is ignored.
 */
package app.dratalio

import kotlinx.coroutines.flow.FlowCollector
import app.polling.Resource
import nl.zallebex.android.domains.dratalio.model.DrataLioStatus

internal class StatusCollector(
    private val repository: DrataLioRepository,
) : FlowCollector<Resource<*>> {
    override suspend fun emit(value: Resource<*>) {
        when (value) {
            is Resource.ResourceSuccess<*> -> repository.invokeReportLocation(value.data as List<DrataLioStatus>)
            else -> Unit
        }
    }
}
