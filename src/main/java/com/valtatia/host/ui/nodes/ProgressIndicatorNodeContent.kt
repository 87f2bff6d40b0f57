/*
 * Draws a ProgressIndicatorNode as a Material 3 linear or circular indicator, chosen by its style;
 * a null progress gives an indeterminate animation, and any other value gives a determinate one.
 */
package com.valtatia.host.ui.nodes

import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.valtatia.host.ui.debugFrame
import com.valtatia.ui.widget.ProgressIndicatorNode
import com.valtatia.ui.widget.ProgressIndicatorStyle

@Composable
internal fun ProgressIndicatorNodeContent(
  node: ProgressIndicatorNode,
  modifier: Modifier = Modifier,
) {
  // Copied into a local so the null checks below smart-cast it to Float for the lambdas.
  val progress = node.progress
  when (node.style) {
    ProgressIndicatorStyle.Linear ->
      if (progress != null) {
        LinearProgressIndicator(
          progress = remember<() -> Float>(progress) { { progress } },
          modifier = modifier.debugFrame(),
        )
      } else {
        LinearProgressIndicator(modifier = modifier.debugFrame())
      }
    ProgressIndicatorStyle.Circular ->
      if (progress != null) {
        CircularProgressIndicator(
          progress = remember<() -> Float>(progress) { { progress } },
          modifier = modifier.debugFrame(),
        )
      } else {
        CircularProgressIndicator(modifier = modifier.debugFrame())
      }
  }
}
