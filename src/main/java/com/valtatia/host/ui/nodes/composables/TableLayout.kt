/*
 * Lays out a scrollable grid of composable cells in which each column takes the width of its
 * widest cell and each row the height of its tallest cell. Optional leading rows and columns stay
 * fixed while the rest of the grid scrolls. The overload that takes string lists maps a header row
 * and the data rows onto the index-based overload. That overload records column widths and row
 * heights in snapshot maps during measurement, turns them into prefix-sum offset lists, and places
 * each cell at its column and row offset. Once sizes are recorded, StickyCells composes the
 * leading cells again in three overlays drawn above the grid.
 */
package com.valtatia.host.ui.nodes.composables

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp

/**
 * Displays a table with sticky columns/rows
 */
@Composable
fun TableLayout(
    columns: List<String>,
    rows: List<List<String>>,
    modifier: Modifier = Modifier,
    stickyRowCount: Int = 1,
    stickyColumnCount: Int = 0,
    columnName: @Composable (value: String, rowIndex: Int, columnIndex: Int) -> Unit = { name, _, _ ->
        Text(
            text = name,
        )
    },
    content: @Composable (value: String, rowIndex: Int, columnIndex: Int) -> Unit = { value, _, _ ->
        Text(
            text = value,
        )
    },
) {
    // Grid row 0 holds the column names, so the grid has one more row than the data.
    TableLayout(
        modifier = modifier,
        rowCount = rows.size + 1,
        columnCount = columns.size,
        stickyRowCount = stickyRowCount,
        stickyColumnCount = stickyColumnCount,
        cellContent = { rowIndex, columnIndex ->
            if (rowIndex == 0) {
                val column = columns[columnIndex]
                columnName(column, rowIndex, columnIndex)
            } else {
                // Grid row r is data row r - 1, and content receives that data index, so the first
                // data row is reported with rowIndex 0, just as the header is.
                val cellValue = rows[rowIndex - 1][columnIndex]
                content(cellValue, rowIndex - 1, columnIndex)
            }
        },
    )
}

/**
 * Measures rowCount × columnCount cells, which cellContent emits in row-major order. Each cell is
 * capped by maxCellWidthDp and maxCellHeightDp, and scroll states can be passed in to share or
 * drive scrolling.
 */
@Composable
fun TableLayout(
    modifier: Modifier = Modifier,
    rowCount: Int,
    columnCount: Int,
    stickyRowCount: Int = 0,
    stickyColumnCount: Int = 0,
    maxCellWidthDp: Dp = Dp.Infinity,
    maxCellHeightDp: Dp = Dp.Infinity,
    verticalScrollState: ScrollState = rememberScrollState(),
    horizontalScrollState: ScrollState = rememberScrollState(),
    cellContent: @Composable (rowIndex: Int, columnIndex: Int) -> Unit,
) {
    // Maps each column index to the widest cell width measured so far, in px. Entries only grow
    // unless the whole map is cleared below.
    val columnWidthMap = remember { mutableStateMapOf<Int, Int>() }
    val rowHeightMap = remember { mutableStateMapOf<Int, Int>() }
    // Emptying both maps when the counts differ from the number of entries, such as after the
    // table gains or loses rows or columns, keeps old sizes from being applied as minimums to the
    // new cells.
    if (columnCount != columnWidthMap.size || rowCount != rowHeightMap.size) {
        columnWidthMap.clear()
        rowHeightMap.clear()
    }
    // An infinite or unspecified cap becomes Int.MAX_VALUE, which Constraints treats as unbounded.
    // Any other cap is converted to px with the current density and truncated.
    val maxWidthPx =
        if (maxCellWidthDp in listOf(Dp.Infinity, Dp.Unspecified)) {
            Int.MAX_VALUE
        } else {
            LocalDensity.current.run { maxCellWidthDp.toPx().toInt() }
        }
    val maxHeightPx =
        if (maxCellHeightDp in listOf(Dp.Infinity, Dp.Unspecified)) {
            Int.MAX_VALUE
        } else {
            LocalDensity.current.run { maxCellHeightDp.toPx().toInt() }
        }

    // Holds the prefix sums of the column widths: entry i is the x offset of column i and the last
    // entry is the total width. For example, widths 40 and 60 give [0, 40, 100]. StickyCells reads
    // the same list.
    val resolvedColumnWidthMap =
        remember {
            mutableStateOf(emptyList<Int>())
        }
    // Holds the row counterpart of the column offsets: y offsets per row, with the total height
    // last.
    val resolvedRowHeightMap =
        remember {
            mutableStateOf(emptyList<Int>())
        }
    Box(modifier = modifier) {
        // This box scrolls in both directions. The overlays are its siblings, so they move only
        // along the axis whose scroll state they share.
        Box(
            modifier =
                Modifier
                    .horizontalScroll(horizontalScrollState)
                    .verticalScroll(verticalScrollState),
        ) {
            // The policy is keyed on the values its lambda captures. The row index is derived from
            // the child index, so rowCount is not needed as a key.
            val measurePolicy =
                remember(columnCount, maxWidthPx, maxHeightPx) {
                    MeasurePolicy { measurables, constraints ->
                        val placeables =
                            measurables.mapIndexed { index, measurable ->
                                val columnIndex = index % columnCount
                                // Children arrive in emission order, so with 3 columns, index 7
                                // falls in row 2, column 1.
                                val rowIndex = index / columnCount
                                // The recorded size is used as the minimum so that smaller cells
                                // stretch to their column's width and row's height. Because the
                                // maps are read during measurement, a later write to them can
                                // cause another measure pass that gives earlier cells the larger
                                // minimum.
                                val minWidth = columnWidthMap[columnIndex] ?: 0
                                val minHeight = rowHeightMap[rowIndex] ?: 0
                                measurable.measure(
                                    Constraints(
                                        minWidth = minWidth,
                                        maxWidth = maxWidthPx,
                                        minHeight = minHeight,
                                        maxHeight = maxHeightPx,
                                    ),
                                )
                            }
                        placeables.forEachIndexed { index, placeable ->
                            val columnIndex = index % columnCount
                            val rowIndex = index / columnCount

                            val columnWidth = columnWidthMap[columnIndex] ?: 0
                            val newColumnWidth = maxOf(columnWidth, placeable.width)
                            // The zero case stores a key even for an empty cell. Each column then
                            // has an entry, so the prefix-sum loop's !! finds every key from 0 to
                            // size - 1.
                            if (newColumnWidth > columnWidth || (newColumnWidth == columnWidth && columnWidth == 0)) {
                                columnWidthMap[columnIndex] = newColumnWidth
                            }

                            val rowHeight = rowHeightMap[rowIndex] ?: 0
                            val newRowHeight = maxOf(rowHeight, placeable.height)
                            // As with columns, the zero case gives every row a key for the height
                            // prefix sums.
                            if (newRowHeight > rowHeight || (newRowHeight == rowHeight && rowHeight == 0)) {
                                rowHeightMap[rowIndex] = newRowHeight
                            }
                        }
                        val accumulatedWidths = mutableListOf(0)
                        for (i in 1..columnWidthMap.size) {
                            accumulatedWidths.add(accumulatedWidths.last() + columnWidthMap[i - 1]!!)
                        }
                        resolvedColumnWidthMap.value = accumulatedWidths
                        val accumulatedHeights = mutableListOf(0)
                        for (i in 1..rowHeightMap.size) {
                            accumulatedHeights.add(accumulatedHeights.last() + rowHeightMap[i - 1]!!)
                        }
                        resolvedRowHeightMap.value = accumulatedHeights
                        // The final offsets are the grid's full size. They are reported as the
                        // layout size so the scroll modifiers know the scrollable extent.
                        val totalWidth = resolvedColumnWidthMap.value.last()
                        val totalHeight = resolvedRowHeightMap.value.last()
                        layout(totalWidth, totalHeight) {
                            placeables.forEachIndexed { index, placeable ->
                                val columnIndex = index % columnCount
                                val rowIndex = index / columnCount
                                // placeRelative mirrors the x offset in right-to-left layouts.
                                placeable.placeRelative(
                                    x = resolvedColumnWidthMap.value[columnIndex],
                                    y = resolvedRowHeightMap.value[rowIndex],
                                )
                            }
                        }
                    }
                }
            // Cells are emitted row by row, which matches the index arithmetic in the measure
            // policy.
            Layout(
                modifier = Modifier,
                content = {
                    for (row in 0..<rowCount) {
                        for (col in 0..<columnCount) {
                            cellContent(row, col)
                        }
                    }
                },
                measurePolicy = measurePolicy,
            )
        }
        // The maps get entries during the grid's first measure pass, the same pass that fills the
        // offset lists the overlays index into. Until then, no overlay is composed. Because the
        // overlays come after the scrolling box, they are drawn on top of it.
        if (columnWidthMap.isNotEmpty() && rowHeightMap.isNotEmpty()) {
            // The top overlay spans every column and shares the horizontal scroll state, so it
            // follows horizontal scrolling but stays at the top.
            StickyCells(
                cellContent = cellContent,
                columnWidthMap,
                rowHeightMap,
                resolvedColumnWidthMap,
                resolvedRowHeightMap,
                modifier = Modifier.horizontalScroll(horizontalScrollState),
                // Draw the top sticky rows container
                rowCount = stickyRowCount,
                columnCount = columnCount,
            )
            // The start overlay spans every row and shares the vertical scroll state, so it moves
            // only with vertical scrolling.
            StickyCells(
                cellContent = cellContent,
                columnWidthMap,
                rowHeightMap,
                resolvedColumnWidthMap,
                resolvedRowHeightMap,
                modifier = Modifier.verticalScroll(verticalScrollState),
                // Draw the start sticky cols container
                rowCount = rowCount,
                columnCount = stickyColumnCount,
            )
            // The corner overlay has no scroll modifier, so the cells where sticky rows and sticky
            // columns meet stay fixed.
            StickyCells(
                cellContent = cellContent,
                columnWidthMap,
                rowHeightMap,
                resolvedColumnWidthMap,
                resolvedRowHeightMap,
                // Draw the corner sticky cells container
                rowCount = stickyRowCount,
                columnCount = stickyColumnCount,
            )
        }
    }
}

/**
 * Composes cellContent again for the leading rowCount rows and columnCount columns. Each cell is
 * given its recorded column width and row height, so it covers the matching cell of the grid
 * beneath it.
 */
@Composable
private fun StickyCells(
    cellContent: @Composable (rowIndex: Int, columnIndex: Int) -> Unit,
    columnWidthMap: SnapshotStateMap<Int, Int>,
    rowHeightMap: SnapshotStateMap<Int, Int>,
    accumulatedWidthMap: MutableState<List<Int>>,
    accumulatedHeightMap: MutableState<List<Int>>,
    modifier: Modifier = Modifier,
    rowCount: Int,
    columnCount: Int,
) {
    // An overlay with no sticky rows or no sticky columns composes nothing.
    if (rowCount > 0 && columnCount > 0) {
        Box(modifier = modifier) {
            val measurePolicy =
                remember(columnCount, rowCount) {
                    MeasurePolicy { measurables, constraints ->
                        val placeables =
                            measurables.mapIndexed { index, measurable ->
                                val columnIndex = index % columnCount
                                val rowIndex = index / columnCount
                                // Setting the minimum and the maximum to the recorded size forces
                                // an exact size. A missing entry yields 0 by 0.
                                val minWidth = columnWidthMap[columnIndex] ?: 0
                                val minHeight = rowHeightMap[rowIndex] ?: 0
                                val maxWidth = columnWidthMap[columnIndex] ?: 0
                                val maxHeight = rowHeightMap[rowIndex] ?: 0
                                measurable.measure(
                                    Constraints(
                                        minWidth = minWidth,
                                        maxWidth = maxWidth,
                                        minHeight = minHeight,
                                        maxHeight = maxHeight,
                                    ),
                                )
                            }
                        // The offset at index count is the summed size of the leading columns or
                        // rows. For example, with offsets [0, 40, 100] and one sticky column, the
                        // overlay is 40 px wide.
                        val totalWidth = accumulatedWidthMap.value[columnCount]
                        val totalHeight = accumulatedHeightMap.value[rowCount]
                        layout(totalWidth, totalHeight) {
                            placeables.forEachIndexed { index, placeable ->
                                val columnIndex = index % columnCount
                                val rowIndex = index / columnCount
                                // Sticky cells are the leading ones, so block-local indices equal
                                // table indices, and the shared offsets place each overlay cell
                                // exactly over its grid counterpart.
                                placeable.placeRelative(
                                    x = accumulatedWidthMap.value[columnIndex],
                                    y = accumulatedHeightMap.value[rowIndex],
                                )
                            }
                        }
                    }
                }

            Layout(
                modifier = Modifier,
                content = {
                    for (drawableRow in 0..<rowCount) {
                        for (drawableCol in 0..<columnCount) {
                            // Emission order is row-major within the sticky block, matching the
                            // index arithmetic above.
                            cellContent(drawableRow, drawableCol)
                        }
                    }
                },
                measurePolicy = measurePolicy,
            )
        }
    }
}
