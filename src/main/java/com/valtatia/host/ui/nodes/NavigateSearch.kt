/*
 * Steps the search selection for a key event: to the previous match with Shift held, otherwise to
 * the next.
 */
package com.valtatia.host.ui.nodes

import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.isShiftPressed
import com.sebastianneubauer.jsontree.search.SearchState

private suspend fun navigateSearch(
    event: KeyEvent,
    searchState: SearchState,
) {
    if (event.isShiftPressed) searchState.selectPrevious() else searchState.selectNext()
}
