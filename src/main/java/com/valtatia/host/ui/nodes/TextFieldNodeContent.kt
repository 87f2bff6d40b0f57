/*
 * Shows a TextFieldNode as a Material 3 filled or outlined text field whose text lives in a
 * remembered TextFieldState seeded from the node's initial value. Text changes go back out through
 * the dispatcher from the composition local, as copies of the node's onValueChange action with the
 * current text. Label, placeholder and line limits are built once from the node and passed the
 * same way to both styles.
 */
package com.valtatia.host.ui.nodes

import androidx.compose.foundation.text.input.TextFieldLineLimits
import androidx.compose.foundation.text.input.rememberTextFieldState
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldLabelScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier

import com.valtatia.host.ui.debugFrame
import com.valtatia.ui.actions.LocalValtatiaActionDispatcher
import com.valtatia.ui.widget.TextFieldNode
import com.valtatia.ui.widget.TextFieldStyle

@Composable
fun TextFieldNodeContent(node: TextFieldNode, modifier: Modifier = Modifier) {
    // Keyed by the node so its text state follows the node when siblings move.
    key(node.compositeKeyHash) {
        val dispatcher = LocalValtatiaActionDispatcher.current
        // The state takes initialValue only when first created, so a later initialValue on the
        // same key does not replace text already typed.
        val state = rememberTextFieldState(node.initialValue)

        // Runs once with the starting text, then again whenever recomposition sees a different
        // text, so the dispatcher also receives the initial value.
        LaunchedEffect(state.text) {
            dispatcher.dispatch(
                node.onValueChange.copy(value = state.text.toString()),
            )
        }

        // A null label or placeholder passes null, so the field leaves that slot empty rather than
        // showing blank Text.
        val label: @Composable (TextFieldLabelScope.() -> Unit)? = node.label?.let { text -> { Text(text) } }
        val placeholder: @Composable (() -> Unit)? = node.placeholder?.let { text -> { Text(text) } }
        val lineLimits = if (node.singleLine) {
            TextFieldLineLimits.SingleLine
        } else {
            // maxLines applies only when the field is multi-line: with 3 the field grows to three
            // lines of height and then scrolls.
            TextFieldLineLimits.MultiLine(maxHeightInLines = node.maxLines)
        }

        when (node.style) {
            TextFieldStyle.Filled -> TextField(
                state = state,
                modifier = modifier.debugFrame(),
                enabled = node.enabled,
                readOnly = node.readOnly,
                label = label,
                placeholder = placeholder,
                lineLimits = lineLimits,
            )
            TextFieldStyle.Outlined -> OutlinedTextField(
                state = state,
                modifier = modifier.debugFrame(),
                enabled = node.enabled,
                readOnly = node.readOnly,
                label = label,
                placeholder = placeholder,
                lineLimits = lineLimits,
            )
        }
    }
}
