/*
 * Value types that describe a map marker: a base style for the pin and an ordered list of label
 * styles. Equality and hashing are written by hand over every field, so two styles with the same
 * values are equal and hash alike. LabelStyle.Builder collects values, starting from defaults, and
 * build turns them into a LabelStyle.
 */
package mapmarker

import android.graphics.PointF
import app.icons.IconCode

class MarkerStyle(
    val highlighted: Boolean,
    val base: BaseStyle,
    val label: List<LabelStyle>,
) {
    class BaseStyle(
        val container: Int,
        val markerIcon: IconCode,
        val markerOffset: PointF,
        val markerIconColor: Int,
        val markerIconSize: Float,
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is BaseStyle) return false

            if (container != other.container) return false
            if (markerIcon != other.markerIcon) return false
            if (markerOffset != other.markerOffset) return false
            if (markerIconColor != other.markerIconColor) return false
            // Float.compareTo treats NaN as equal to itself and tells 0.0 from -0.0, which matches
            // Float.hashCode and keeps equals and hashCode consistent.
            return markerIconSize.compareTo(other.markerIconSize) == 0
        }

        override fun hashCode(): Int {
            // The fields are combined in a fixed order with the multiplier 31, so swapping two
            // field values changes the hash.
            var result = container.hashCode()
            result = 31 * result + markerIcon.hashCode()
            result = 31 * result + markerOffset.hashCode()
            result = 31 * result + markerIconColor.hashCode()
            result = 31 * result + markerIconSize.hashCode()
            return result
        }

        override fun toString(): String {
            return "BaseStyle(container=$container, markerIcon=$markerIcon, markerOffset=$markerOffset, markerIconColor=$markerIconColor, markerIconSize=$markerIconSize)"
        }
    }

    class LabelStyle(
        val text: String?,
        val icon: IconCode?,
        val textColor: Int,
        val backgroundColor: Int,
        val strokeColor: Int,
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is LabelStyle) return false

            if (text != other.text) return false
            if (icon != other.icon) return false
            if (textColor != other.textColor) return false
            if (backgroundColor != other.backgroundColor) return false
            return strokeColor == other.strokeColor
        }

        override fun hashCode(): Int {
            var result = text?.hashCode() ?: 0
            // Kotlin's hashCode on a nullable value returns 0 for null, so a missing icon hashes
            // the same way a missing text does.
            result = 31 * result + icon.hashCode()
            result = 31 * result + textColor.hashCode()
            result = 31 * result + backgroundColor.hashCode()
            result = 31 * result + strokeColor.hashCode()
            return result
        }

        override fun toString(): String {
            return "LabelStyle(text=$text, icon=$icon, textColor=$textColor, backgroundColor=$backgroundColor, strokeColor=$strokeColor)"
        }

        /**
         * The set methods return Unit and so cannot be chained; only backgroundColor returns the
         * builder for chaining.
         */
        class Builder {
            private var text: String? = null
            private var icon: IconCode? = null

            // Opaque white
            private var textColor = -1

            // Transparent
            private var backgroundColor = 0

            // Transparent
            private var strokeColor = 0

            fun setText(text: String?) {
                this.text = text
            }

            fun setIcon(icon: IconCode?) {
                this.icon = icon
            }

            fun setTextColor(color: Int) {
                textColor = color
            }

            fun setBackgroundColor(color: Int) {
                backgroundColor = color
            }

            fun setStrokeColor(color: Int) {
                strokeColor = color
            }

            /** @see setBackgroundColor **/
            fun backgroundColor(color: Int): Builder = apply {
                backgroundColor = color
            }

            /**
             * Each call makes a new LabelStyle from the current values, so one builder can be
             * reused for several styles.
             */
            fun build(): LabelStyle {
                return LabelStyle(
                    text = text,
                    icon = icon,
                    textColor = textColor,
                    backgroundColor = backgroundColor,
                    strokeColor = strokeColor,
                )
            }
        }

        /**
         * An empty companion object lets extension functions be declared on LabelStyle itself.
         */
        companion object
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MarkerStyle) return false

        if (highlighted != other.highlighted) return false
        if (base != other.base) return false
        // List equality compares the labels element by element in order, so the same labels in
        // another order make a different style.
        return label == other.label
    }

    override fun hashCode(): Int {
        var result = highlighted.hashCode()
        result = 31 * result + base.hashCode()
        // The list hash is built from each LabelStyle hash in order, which keeps it consistent
        // with the list comparison in equals.
        result = 31 * result + label.hashCode()
        return result
    }

    override fun toString(): String {
        return "MarkerStyle(highlighted=$highlighted, base=$base, label=$label)"
    }
}
