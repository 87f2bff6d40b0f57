package com.valtatia.host.ui.nodes.composables

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Both lambdas share the (String, Int, Int) signature, so either fits the same slot; the header
 * ignores both Ints. Each key must stay unique because it identifies its lambda.
 */
internal object ComposableSingletonsTableLayoutKt {
    // Column header: shows only the column name.
    val `lambda$569839970`: @Composable (String, Int, Int) -> Unit = composableLambdaInstance(
        key = 569839970,
        tracked = false,
        block = @Composable { name: String, _: Int, _: Int ->
            TableLayoutDefaults.ColumnName(name)
        },
    ) as @Composable (String, Int, Int) -> Unit

    // Cell content: shows the value at the given row and column.
    val `lambda$-1619359598`: @Composable (String, Int, Int) -> Unit = composableLambdaInstance(
        key = -1619359598,
        tracked = false,
        block = @Composable { value: String, row: Int, column: Int ->
            TableLayoutDefaults.ColumnValue(value = value, row = row, column = column)
        },
    ) as @Composable (String, Int, Int) -> Unit
}
