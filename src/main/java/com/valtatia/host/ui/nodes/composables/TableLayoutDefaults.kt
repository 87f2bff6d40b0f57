/*
 * Supplies the text composables a table uses for its header and body cells, both padded by the
 * same 8 dp so headers and values line up in each column.
 */
package com.valtatia.host.ui.nodes.composables

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** The header and cell texts that callers hand to [TableLayout]'s slots. */
object TableLayoutDefaults {
    /** A column header: the name in bold. */
    @Composable
    fun ColumnName(name: String) {
        // Only the weight is set here, so size and color still come from the surrounding text
        // style.
        Text(text = name, fontWeight = FontWeight.Bold, modifier = Modifier.padding(8.dp))
    }

    /** A cell: the value, the same for every [row] and [column]. */
    @Composable
    fun ColumnValue(value: String, row: Int, column: Int) {
        // The padding matches the header's, keeping each value under its column name.
        Text(text = value, modifier = Modifier.padding(8.dp))
    }
}
