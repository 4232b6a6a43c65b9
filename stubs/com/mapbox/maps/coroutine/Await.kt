// Stand-in for Mapbox's coroutine camera helper.
package com.mapbox.maps.coroutine

import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.MapboxMap

suspend fun MapboxMap.awaitCameraForCoordinates(coordinates: List<Point>, camera: CameraOptions, coordinatesPadding: EdgeInsets?): CameraOptions =
    cameraForCoordinates(coordinates, camera, coordinatesPadding)
