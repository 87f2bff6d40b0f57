/*
 * Suspends while moving the search state's selection to the previous match.
 */
package com.valtatia.host.ui.nodes

import com.sebastianneubauer.jsontree.search.SearchState

private suspend fun selectPreviousMatch(searchState: SearchState) {
    searchState.selectPrevious()
}
