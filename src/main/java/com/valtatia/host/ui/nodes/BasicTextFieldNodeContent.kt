/*
 * Renders a BasicTextFieldNode as a Compose BasicTextField and sends its edits and Enter/Escape
 * presses back as actions through the action dispatcher. The text lives in a remembered
 * TextFieldState keyed by node.compositeKeyHash. Colors fall back to theme values when the node
 * leaves them unspecified, and a placeholder shows only while the text is empty.
 */
package com.valtatia.host.ui.nodes

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.input.TextFieldDecorator
import androidx.compose.foundation.text.input.TextFieldLineLimits
import androidx.compose.foundation.text.input.rememberTextFieldState
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.isUnspecified
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.isCtrlPressed
import androidx.compose.ui.input.key.isMetaPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontWeight

import com.valtatia.host.ui.debugFrame
import com.valtatia.ui.actions.LocalValtatiaActionDispatcher
import com.valtatia.ui.widget.BasicTextFieldNode

import kotlinx.coroutines.launch

@Composable
internal fun BasicTextFieldNodeContent(
    node: BasicTextFieldNode,
    modifier: Modifier = Modifier,
) {
    // A new compositeKeyHash discards the remembered state and starts over from initialValue;
    // otherwise later initialValue changes are ignored and the user's text is kept.
    key(node.compositeKeyHash) {
        val eventDispatcher = LocalValtatiaActionDispatcher.current
        val textFieldState = rememberTextFieldState(node.initialValue)
        // The effect also runs on first composition, so the initial text is dispatched once. copy
        // keeps onValueChange's other fields and replaces only value; if dispatch suspends, a
        // newer edit cancels the pending one.
        LaunchedEffect(textFieldState.text) {
            eventDispatcher.dispatch(
                node.onValueChange.copy(value = textFieldState.text.toString()),
            )
        }

        // The resolved color is reused for the placeholder, so both follow the same fallback.
        val textColor = node.textColor.takeUnless(Color::isUnspecified)
            ?: LocalContentColor.current
        val textStyle = node.textStyle.asComposeTextStyle.merge(
            color = textColor,
            fontWeight = node.fontWeight?.let(::FontWeight),
        )
        // An unspecified cursor color falls back to the theme's primary color.
        val cursorColor = node.cursorColor.takeUnless(Color::isUnspecified)
            ?: MaterialTheme.colorScheme.primary

        // The key handler is not a coroutine, so dispatching needs a scope tied to this
        // composition.
        val scope = rememberCoroutineScope()
        val onSubmit = node.onSubmit
        val onCancel = node.onCancel
        // With neither callback set, no key listener is attached and every key reaches the field.
        val keyEventModifier = if (onSubmit == null && onCancel == null) {
            Modifier
        } else {
            Modifier.onPreviewKeyEvent { event ->
                when {
                    // Key-up events return false and are left to the field.
                    event.type != KeyEventType.KeyDown -> false
                    // Enter submits single-line fields; multi-line fields need Meta or Ctrl.
                    onSubmit != null &&
                        (event.key == Key.Enter || event.key == Key.NumPadEnter) &&
                        (
                            node.singleLine ||
                                event.isMetaPressed ||
                                event.isCtrlPressed
                            ) -> {
                        scope.launch {
                            eventDispatcher.dispatch(onSubmit)
                        }
                        // Returning true consumes the key. In a multi-line field, plain Enter
                        // falls to the else branch and inserts a newline, while Ctrl+Enter
                        // submits.
                        true
                    }

                    // Escape is consumed only when onCancel is set.
                    onCancel != null && event.key == Key.Escape -> {
                        scope.launch {
                            eventDispatcher.dispatch(onCancel)
                        }
                        true
                    }

                    else -> false
                }
            }
        }

        // minLines and maxLines apply only to multi-line fields.
        val lineLimits = if (node.singleLine) {
            TextFieldLineLimits.SingleLine
        } else {
            TextFieldLineLimits.MultiLine(node.minLines, node.maxLines)
        }
        val placeholder = node.placeholder
        BasicTextField(
            state = textFieldState,
            modifier = modifier.debugFrame().then(keyEventModifier),
            enabled = node.enabled,
            readOnly = node.readOnly,
            textStyle = textStyle,
            lineLimits = lineLimits,
            cursorBrush = SolidColor(cursorColor),
            decorator = placeholder?.let {
                TextFieldDecorator { innerTextField ->
                    Box {
                        // Reading the state here hides the placeholder as soon as the first
                        // character is typed.
                        if (textFieldState.text.isEmpty()) {
                            BasicText(
                                text = it,
                                style = textStyle.copy(color = textColor),
                            )
                        }
                        // The inner field is drawn after the placeholder, so it sits on top of it
                        // in the Box.
                        innerTextField()
                    }
                }
            },
        )
    }
}
