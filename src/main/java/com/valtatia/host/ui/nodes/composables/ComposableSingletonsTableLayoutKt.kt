package com.valtatia.host.ui.nodes.composables

import androidx.compose.runtime.Composable

/**
 * Both lambdas share the (String, Int, Int) signature, so either fits the same slot; the header
 * ignores both Ints.
 */
internal object ComposableSingletonsTableLayoutKt {
    // Column header: shows only the column name.
    val columnName: @Composable (String, Int, Int) -> Unit =
        @Composable { name: String, _: Int, _: Int ->
            TableLayoutDefaults.ColumnName(name)
        }

    // Cell content: shows the value at the given row and column.
    val columnValue: @Composable (String, Int, Int) -> Unit =
        @Composable { value: String, row: Int, column: Int ->
            TableLayoutDefaults.ColumnValue(value = value, row = row, column = column)
        }
}
