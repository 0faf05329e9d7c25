/*
 * Gives Gson the full Set<String> type, which erasure would otherwise lose.
 */
package info.garteria.app2.repository

import com.google.gson.reflect.TypeToken

class RemoveReactionUserReactionsToken : TypeToken<Set<String>>()
