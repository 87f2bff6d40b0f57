/*
 * Stand-in for SearchState of the json-tree viewer library, which no registry here serves. It holds
 * only what this project calls: moving the selected match forwards and backwards through the
 * matches, wrapping at either end.
 */
package com.sebastianneubauer.jsontree.search

class SearchState(private val matchCount: Int) {
    /** Index of the selected match, or null while none is selected. */
    var selectedIndex: Int? = null
        private set

    suspend fun selectNext() {
        if (matchCount > 0) selectedIndex = ((selectedIndex ?: -1) + 1) % matchCount
    }

    suspend fun selectPrevious() {
        if (matchCount > 0) selectedIndex = ((selectedIndex ?: 0) - 1 + matchCount) % matchCount
    }
}
