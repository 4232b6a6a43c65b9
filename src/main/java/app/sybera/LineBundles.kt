/*
 * Converts order lines and their product trees into nested Bundles. Options contain steps and
 * steps contain options, so optionToBundle and stepToBundle call each other. The nesting gets as
 * deep as the data does, and it ends where a list is empty. Nullable fields are written through
 * the putNullable* helpers.
 */
package app.sybera

import android.os.Bundle
import app.extensions.putNullableDouble
import app.extensions.putNullableInt
import app.extensions.putNullableString
import app.extensions.putParcelableList
import nl.zallebex.android.domains.mobileorder.model.Line
import nl.zallebex.android.domains.mobileorder.model.Option
import nl.zallebex.android.domains.mobileorder.model.Product
import nl.zallebex.android.domains.mobileorder.model.ProductDetails
import nl.zallebex.android.domains.mobileorder.model.Step
import nl.zallebex.android.domains.mobileorder.model.Total

/**
 * A line holds exactly one product, one total and a list of chosen options.
 */
fun Line.lineToBundle(): Bundle {
    val bundle = Bundle()
    bundle.putBundle("product", product.productToBundle())
    bundle.putInt("quantity", quantity)
    bundle.putBundle("total", total.totalToBundle())
    bundle.putParcelableList("options", options.map { it.optionToBundle() })
    return bundle
}

/**
 * Writes the same keys as productToBundle, except that itemId is a plain string here.
 */
fun Option.optionToBundle(): Bundle {
    val bundle = Bundle()
    bundle.putString("itemId", itemId)
    bundle.putNullableDouble("price", price)
    bundle.putBoolean("soldOut", soldOut)
    bundle.putBoolean("limitedSupply", limitedSupply)
    bundle.putBundle("details", details.productDetailsToBundle())
    // Each step's own options recurse back into optionToBundle.
    bundle.putParcelableList("steps", steps.map { it.stepToBundle() })
    return bundle
}

/**
 * Shares its key set with optionToBundle, so a reader can treat the two Bundle shapes alike.
 */
fun Product.productToBundle(): Bundle {
    val bundle = Bundle()
    bundle.putNullableString("itemId", itemId)
    bundle.putNullableDouble("price", price)
    bundle.putBoolean("soldOut", soldOut)
    bundle.putBoolean("limitedSupply", limitedSupply)
    bundle.putBundle("details", details.productDetailsToBundle())
    bundle.putParcelableList("steps", steps.map { it.stepToBundle() })
    return bundle
}

/**
 * Only name is written as a plain string. The other text fields go through putNullableString.
 */
fun ProductDetails.productDetailsToBundle(): Bundle {
    val bundle = Bundle()
    bundle.putNullableString("productId", productId)
    bundle.putString("name", name)
    bundle.putNullableString("description", description)
    bundle.putNullableString("image", image)
    bundle.putBoolean("complex", complex)
    return bundle
}

fun Step.stepToBundle(): Bundle {
    val bundle = Bundle()
    bundle.putString("stepId", stepId)
    bundle.putString("name", name)
    bundle.putNullableInt("minimumSelection", minimumSelection)
    bundle.putNullableInt("maximumSelection", maximumSelection)
    bundle.putParcelableList("options", options.map { it.optionToBundle() })
    return bundle
}

/**
 * Both VAT-inclusive and VAT-exclusive amounts are always present, while the separate vat figure
 * is optional.
 */
fun Total.totalToBundle(): Bundle {
    val bundle = Bundle()
    bundle.putDouble("inclVat", inclVat)
    bundle.putDouble("exclVat", exclVat)
    bundle.putNullableDouble("vat", vat)
    return bundle
}
