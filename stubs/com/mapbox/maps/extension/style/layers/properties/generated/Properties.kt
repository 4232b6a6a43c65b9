// Stand-in for Mapbox's layer property values that the app sets.
package com.mapbox.maps.extension.style.layers.properties.generated

enum class IconAnchor { CENTER, BOTTOM }

enum class LineCap { ROUND }

enum class LineJoin { ROUND }

enum class Visibility { VISIBLE, NONE }
