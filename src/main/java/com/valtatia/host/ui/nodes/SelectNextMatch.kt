/*
 * Suspends while moving the search state's selection to the next match.
 */
package com.valtatia.host.ui.nodes

import com.sebastianneubauer.jsontree.search.SearchState

private suspend fun selectNextMatch(searchState: SearchState) {
    searchState.selectNext()
}
