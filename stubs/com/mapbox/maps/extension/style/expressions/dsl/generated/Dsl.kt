// Stand-in for Mapbox's expression DSL functions that the app calls.
package com.mapbox.maps.extension.style.expressions.dsl.generated

import com.mapbox.maps.extension.style.expressions.generated.Expression

fun get(key: String) = Expression("get", listOf(key))

fun id() = Expression("id", emptyList())

fun interpolate(block: Expression.InterpolatorBuilder.() -> Unit) = Expression.InterpolatorBuilder("interpolate").apply(block).build()
