/*
 * Renders a ButtonNode as a Material 3 button. The public overload turns the node's size into one
 * container height, and derives the padding, text style, icon size and icon spacing from that
 * height. It builds a click handler that dispatches node.action through the ambient action
 * dispatcher. The private overload then picks the Material button variant for node.style. Children
 * are drawn in order in the button's row, with spacers between them.
 */
package com.valtatia.host.ui.nodes

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ButtonShapes
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.ElevatedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import com.valtatia.host.ui.debugFrame
import com.valtatia.host.ui.RemoteIcon
import com.valtatia.ui.actions.LocalValtatiaActionDispatcher
import com.valtatia.ui.widget.ButtonNode
import com.valtatia.ui.widget.ButtonSize
import com.valtatia.ui.widget.ButtonStyle
import com.valtatia.ui.widget.IconNode
import com.valtatia.ui.widget.TextNode

import kotlinx.coroutines.launch

@Composable
internal fun ButtonNodeContent(
    node: ButtonNode,
    modifier: Modifier = Modifier,
) {
    // This scope belongs to this composition, so a dispatch still running when the button leaves
    // the composition is cancelled along with the scope.
    val scope = rememberCoroutineScope()
    val eventDispatcher = LocalValtatiaActionDispatcher.current
    // Small maps to ButtonDefaults.MinHeight rather than to a size-specific constant, and the
    // chosen height is used as a minimum through heightIn.
    val size = when (node.size) {
        ButtonSize.ExtraSmall -> ButtonDefaults.ExtraSmallContainerHeight
        ButtonSize.Small -> ButtonDefaults.MinHeight
        ButtonSize.Medium -> ButtonDefaults.MediumContainerHeight
        ButtonSize.Large -> ButtonDefaults.LargeContainerHeight
    }
    val shape = node.shapes.toComposeUi()
    // Padding follows the height, so changing a ButtonSize mapping also changes the horizontal and
    // vertical insets.
    val contentPadding = ButtonDefaults.contentPaddingFor(size)

    ButtonNodeContent(
        style = node.style,
        onClick = remember(scope, eventDispatcher, node) {
            {
                // Dispatch runs in a coroutine so the click callback returns at once, even though
                // dispatch is suspending.
                scope.launch { eventDispatcher.dispatch(node.action) }
                // Makes the lambda return Unit rather than the Job from launch, which matches the
                // () -> Unit type of onClick.
                Unit
            }
        },
        modifier = modifier.heightIn(min = size).debugFrame(),
        shapes = shape,
        contentPadding = contentPadding,
    ) {
        // An icon whose tint is Color.Unspecified takes the button's current content color, so it
        // matches the text in each style.
        node.children.forEachIndexed { i, child ->
            when (child) {
                is TextNode -> Text(
                    text = child.text,
                    style = ButtonDefaults.textStyleFor(size),
                )

                is IconNode -> RemoteIcon(
                    child,
                    null,
                    modifier = Modifier.size(ButtonDefaults.iconSizeFor(size)),
                    tint = if (child.tint != Color.Unspecified) child.tint else LocalContentColor.current,
                )
            }

            // Puts a spacer only between neighbours: with three children, spacers follow indices 0
            // and 1 and none follows index 2, while a single child gets no spacer.
            if (i < node.children.lastIndex && node.children.size > 1) {
                Spacer(Modifier.width(ButtonDefaults.iconSpacingFor(size)))
            }
        }
    }
}

/**
 * Sends the shared click handler, modifier, shapes, padding and row content unchanged to whichever
 * Material button matches the style.
 */
@Composable
private fun ButtonNodeContent(
    style: ButtonStyle,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    shapes: ButtonShapes = ButtonDefaults.shapes(),
    contentPadding: PaddingValues = ButtonDefaults.ContentPadding,
    content: @Composable RowScope.() -> Unit,
) {
    when (style) {
        ButtonStyle.Filled -> Button(
            onClick = onClick,
            modifier = modifier,
            shapes = shapes,
            contentPadding = contentPadding,
            content = content,
        )

        ButtonStyle.Tonal -> FilledTonalButton(
            onClick = onClick,
            modifier = modifier,
            shapes = shapes,
            contentPadding = contentPadding,
            content = content,
        )

        ButtonStyle.Outlined -> OutlinedButton(
            onClick = onClick,
            modifier = modifier,
            shapes = shapes,
            contentPadding = contentPadding,
            content = content,
        )

        ButtonStyle.Elevated -> ElevatedButton(
            onClick = onClick,
            modifier = modifier,
            shapes = shapes,
            contentPadding = contentPadding,
            content = content,
        )

        ButtonStyle.Text -> TextButton(
            onClick = onClick,
            modifier = modifier,
            shapes = shapes,
            contentPadding = contentPadding,
            content = content,
        )
    }
}
