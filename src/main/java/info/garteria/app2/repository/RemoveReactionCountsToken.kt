/*
 * Gives Gson the full Map<String, Int> type, which erasure would otherwise lose.
 */
package info.garteria.app2.repository

import com.google.gson.reflect.TypeToken

class RemoveReactionCountsToken : TypeToken<Map<String, Int>>()
