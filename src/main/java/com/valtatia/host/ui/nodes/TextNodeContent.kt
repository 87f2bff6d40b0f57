/*
 * Shows a TextNode as a Material 3 Text, mapping its style, color, line bounds and optional
 * numeric weight onto Compose parameters.
 */
package com.valtatia.host.ui.nodes

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight

import com.valtatia.host.ui.debugFrame
import com.valtatia.ui.widget.TextNode

@Composable
fun TextNodeContent(node: TextNode, modifier: Modifier = Modifier) {
    Text(
        text = node.text,
        style = node.style.asComposeTextStyle,
        fontWeight = node.fontWeight?.let { FontWeight(it) },
        color = node.color,
        maxLines = node.maxLines,
        minLines = node.minLines,
        modifier = modifier.debugFrame(),
    )
}
