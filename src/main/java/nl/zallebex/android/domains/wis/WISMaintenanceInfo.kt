package nl.zallebex.android.domains.wis

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.ZonedDateTime

/**
 * @Description WIS Maintenance Info details
 */
@JsonClass(generateAdapter = true)
data class WISMaintenanceInfo(

    /**
     * @Description Attraction ID
     */   
    @Json(name = "AttractionId")
    val id: String,
    
    /**
     * @Description Date and time the maintenance is active from
     */   
    @Json(name = "DateFrom")
    val from: ZonedDateTime,
    
    /**
     * @Description Date and time the maintenance is active to
     */   
    @Json(name = "DateTo")
    val to: ZonedDateTime,
    
    /**
     * @Description Whether the attraction is open in the weekend
     */   
    @Json(name = "OpenInWeekend")
    val isOpenInWeekend: Boolean = true

)
