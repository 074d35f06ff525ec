/*
 * Turns a quick-reply JSON object into a MessageOption. Dotted names are read as literal flat
 * keys. A missing text or value gives an empty string, and missing metadata gives an empty array.
 */
package app.core

import org.json.JSONArray
import org.json.JSONObject

object ParseMessageOption: (JSONObject) -> MessageOption {
    override fun invoke(json: JSONObject): MessageOption {
        return json.run {
            val text = optString("text")
            val value = optString("action.value")
            val metadata = optJSONArray("action.metadata")
                ?: JSONArray()
            val style = QuickReplyStyleParser.parse(this)
            MessageOption(text, value, metadata, style)
        }
    }
}
