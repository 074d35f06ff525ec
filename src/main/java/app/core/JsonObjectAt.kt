/*
 * Wraps a JSONArray as a function from an index to the JSONObject stored there.
 */
package app.core

import org.json.JSONArray
import org.json.JSONObject

class JsonObjectAt(private val array: JSONArray): (Int) -> JSONObject {
    override fun invoke(index: Int): JSONObject {
        return array.getJSONObject(index)
    }
}
