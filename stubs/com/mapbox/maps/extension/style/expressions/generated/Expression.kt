// Stand-in for Mapbox's style expressions: the operators the app builds, kept as a tree and evaluated against a feature.
package com.mapbox.maps.extension.style.expressions.generated

import com.google.gson.JsonElement
import com.mapbox.geojson.Feature

class Expression(val operator: String, val arguments: List<Any?>) {

    /** The value of this expression for [feature]: the feature's id and properties, literals, comparisons and logic. */
    fun evaluate(feature: Feature): Any? {
        fun arg(i: Int) = (arguments[i] as? Expression)?.evaluate(feature) ?: arguments[i]
        // Any operator not listed gives null here, so an interpolate, zoom or match never
        // evaluates. The in operator only searches a list, where Mapbox's renderer also finds a
        // substring in a string.
        return when (operator) {
            "literal" -> arguments[0]
            "id" -> feature.id()
            "get" -> feature.getProperty(arguments[0] as String)?.let(::primitive)
            "==" -> same(arg(0), arg(1))
            "!" -> arg(0) != true
            "all" -> arguments.indices.all { arg(it) == true }
            "any" -> arguments.indices.any { arg(it) == true }
            "in" -> (arg(1) as? List<*>)?.any { same(it, arg(0)) } ?: false
            else -> null
        }
    }

    private fun same(a: Any?, b: Any?) = if (a is Number && b is Number) a.toDouble() == b.toDouble() else a == b

    private fun primitive(element: JsonElement): Any? = when {
        element.isJsonNull -> null
        element.asJsonPrimitive.isBoolean -> element.asBoolean
        element.asJsonPrimitive.isNumber -> element.asDouble
        else -> element.asString
    }

    override fun toString() = "[\"$operator\"${arguments.joinToString("") { ", $it" }}]"

    open class ExpressionBuilder(private val operator: String) {
        protected val arguments = mutableListOf<Any?>()

        fun id() = apply { arguments += Expression("id", emptyList()) }
        fun get(key: String) = apply { arguments += Expression("get", listOf(key)) }
        fun literal(value: String) = apply { arguments += Expression("literal", listOf(value)) }
        fun literal(value: Double) = apply { arguments += Expression("literal", listOf(value)) }
        fun literal(value: Boolean) = apply { arguments += Expression("literal", listOf(value)) }
        fun literal(value: List<Any>) = apply { arguments += Expression("literal", listOf(value)) }
        fun not(block: ExpressionBuilder.() -> Unit) = apply { arguments += ExpressionBuilder("!").apply(block).build() }
        fun eq(block: ExpressionBuilder.() -> Unit) = apply { arguments += ExpressionBuilder("==").apply(block).build() }
        fun all(block: ExpressionBuilder.() -> Unit) = apply { arguments += ExpressionBuilder("all").apply(block).build() }
        fun any(block: ExpressionBuilder.() -> Unit) = apply { arguments += ExpressionBuilder("any").apply(block).build() }
        fun inExpression(block: ExpressionBuilder.() -> Unit) = apply { arguments += ExpressionBuilder("in").apply(block).build() }
        fun build() = Expression(operator, arguments.toList())
    }

    class InterpolatorBuilder(operator: String) : ExpressionBuilder(operator) {
        fun linear() = apply { arguments += Expression("linear", emptyList()) }
        fun stop(block: ExpressionBuilder.() -> Unit) = apply { arguments.addAll(ExpressionBuilder("stop").apply(block).build().arguments) }
    }

    companion object {
        fun eq(block: ExpressionBuilder.() -> Unit) = ExpressionBuilder("==").apply(block).build()
        fun all(block: ExpressionBuilder.() -> Unit) = ExpressionBuilder("all").apply(block).build()
        fun any(block: ExpressionBuilder.() -> Unit) = ExpressionBuilder("any").apply(block).build()
    }
}
