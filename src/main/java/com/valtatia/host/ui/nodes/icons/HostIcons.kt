/*
 * Supplies four paging arrow icons as extension properties on an empty object. Each is built once,
 * on first access, by parsing path data into a black-filled vector.
 */
package com.valtatia.host.ui.nodes.icons

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.addPathNodes
import androidx.compose.ui.unit.dp

/**
 * Holds no members; it only gives the icons a HostIcons receiver.
 */
object HostIcons

// Placeholder art: one solid 24 dp shape each, a triangle pointing its way, with a bar for the
// first and last page.
val HostIcons.firstPage: ImageVector by lazy { placeholderIcon("firstPage", "M6 6h2v12H6z M18 6v12L9 12z") }
val HostIcons.keyboardArrowLeft: ImageVector by lazy { placeholderIcon("keyboardArrowLeft", "M15 6v12L7 12z") }
val HostIcons.keyboardArrowRight: ImageVector by lazy { placeholderIcon("keyboardArrowRight", "M9 6v12l8-6z") }
val HostIcons.lastPage: ImageVector by lazy { placeholderIcon("lastPage", "M6 6v12l9-6z M16 6h2v12h-2z") }

/**
 * The viewport equals the 24 dp size, so one path unit is one dp. Each M starts a new subpath
 * within the same fill.
 */
private fun placeholderIcon(name: String, pathData: String): ImageVector =
    ImageVector.Builder(name, 24.dp, 24.dp, 24f, 24f)
        .addPath(addPathNodes(pathData), fill = SolidColor(Color.Black))
        .build()
