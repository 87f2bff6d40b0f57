/*
 * On Android, sets the hover pointer icon to the hand icon whatever isHorizontal is.
 */
package com.valtatia.host.ui.nodes

import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon

internal actual fun Modifier.cursorForResize(isHorizontal: Boolean): Modifier =
    pointerHoverIcon(PointerIcon.Hand)
