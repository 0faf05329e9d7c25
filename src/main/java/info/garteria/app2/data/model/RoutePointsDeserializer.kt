/*
 * Turns the JSON "points" value into RoutePoints. The value may be an encoded polyline string,
 * which is decoded into coordinate pairs, or an object holding a "coordinates" array. Any other
 * shape yields an empty RoutePoints.
 */
package info.garteria.app2.data.model

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import info.garteria.app2.util.PolylineDecoder

import java.lang.reflect.Type

class RoutePointsDeserializer : JsonDeserializer<RoutePoints> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): RoutePoints {
        if (json.isJsonPrimitive && json.asJsonPrimitive.isString) {
            // It's an encoded polyline string
            val encoded = json.asString
            val decoded = PolylineDecoder.decode(encoded)
            // Convert the decoded LatLng points to [lng, lat] pairs
            val coords = decoded.map { listOf(it.longitude, it.latitude) }
            val res = RoutePoints()
            // Set after construction so that coords returns these pairs while coordinates stays
            // null.
            res.decodedCoordinates = coords
            return res
        } else if (json.isJsonObject) {
            val obj = json.asJsonObject
            val coordsObj = obj.getAsJsonArray("coordinates")
            // Null when the object has no "coordinates" key; each element must itself be an array
            // of numbers.
            val coords = coordsObj?.map { arr ->
                arr.asJsonArray.map { it.asDouble }
            }
            return RoutePoints(coordinates = coords, type = obj.get("type")?.asString)
        }
        // Nulls, numbers and arrays reach here, giving a RoutePoints whose coords is null.
        return RoutePoints()
    }
}
