/*
 * Renders an IconNode by passing it to RemoteIcon with a null second argument and the debug-framed
 * modifier.
 */
package com.valtatia.host.ui.nodes

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.valtatia.host.ui.RemoteIcon
import com.valtatia.host.ui.debugFrame
import com.valtatia.ui.widget.IconNode

@Composable
internal fun IconNodeContent(
  node: IconNode,
  modifier: Modifier = Modifier,
) {
  RemoteIcon(node, null, modifier.debugFrame())
}
