/*
 * Shows an ImageNode's data as an image that Coil loads asynchronously, scaled to fit, with the
 * node's content description for accessibility.
 */
package com.valtatia.host.ui.nodes

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import coil3.compose.rememberAsyncImagePainter
import coil3.request.ImageRequest
import com.valtatia.host.ui.debugFrame
import com.valtatia.ui.widget.ImageNode

@Composable
internal fun ImageNodeContent(
  node: ImageNode,
  modifier: Modifier = Modifier,
) {
  val context = LocalContext.current
  // Keyed on imageData, so the request is rebuilt only when the data changes, not on every
  // recomposition.
  val request = remember(node.imageData) {
    ImageRequest.Builder(context).data(node.imageData).build()
  }
  val painter = rememberAsyncImagePainter(model = request)

  // ContentScale.Fit keeps the whole image visible within the bounds and preserves its aspect
  // ratio.
  Image(
    painter = painter,
    contentDescription = node.contentDescription,
    modifier = modifier.debugFrame(),
    contentScale = ContentScale.Fit,
  )
}
