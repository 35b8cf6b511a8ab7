package com.galvimex.sportfive

import com.galvimex.andsportfive.bo.match.Match

object AppUtils {
    @JvmStatic
    fun filterPostponedMatches(
        matches: List<Match>,
        limit: Int
    ): List<Match> {
        val filteredMatches: MutableList<Match> = ArrayList()
        matches.forEach { match: Match ->
            // Postponed matches are kept only once their new time is definite
            if (!match.isPostponed || match.isPostponed && match.isTimeDefinite) {
                filteredMatches.add(match)
            }
        }
        // Limit counts only kept matches; take() returns all when fewer, and throws on negative
        // limit.
        return filteredMatches.take(limit)
    }
}
