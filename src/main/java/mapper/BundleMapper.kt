/*
 * Copies an annual pass into a Bundle under fixed keys, one per field. Dates and optional strings
 * go through the nullable put helpers, while flags are stored as booleans and the properties as a
 * string list.
 */
package mapper

import android.os.Bundle
import app.extensions.putNullableDateTime
import app.extensions.putNullableString
import app.extensions.putStringList
import nl.zallebex.android.domains.annualpass.AnnualPass

object BundleMapper {

    fun toBundle(pass: AnnualPass) = Bundle().apply {
        putString("id", pass.id)
        putString("name", pass.name)
        putNullableDateTime("birthDate", pass.birthDate)
        putNullableString("barcode", pass.barcode)
        putNullableString("photo", pass.photo)
        putNullableString("annualPassType", pass.annualPassType)
        putNullableDateTime("validFrom", pass.validFrom)
        putNullableDateTime("validUntil", pass.validUntil)
        putNullableDateTime("cancelFrom", pass.cancelFrom)
        putBoolean("isMonthly", pass.isMonthly)
        putBoolean("canBeUnlinked", pass.canBeUnlinked)
        putBoolean("validForEntryToday", pass.validForEntryToday)
        putStringList("properties", pass.properties)
    }
}
