package api.galnedor

import nl.zallebex.android.domains.galnedor.models.GalneDor

import vr.f_2

/**
 * Callers get the whole list in one call. There is no paging or filter parameter.
 */
interface GalneDorApi {

    @f_2("app/api/galnedor")
    suspend fun fetchFacilityCards(): List<GalneDor>

}
