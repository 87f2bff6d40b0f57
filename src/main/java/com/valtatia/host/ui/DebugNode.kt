package com.valtatia.host.ui

import androidx.compose.foundation.border
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * When on, [debugFrame] draws a red frame around each node it is applied to.
 */
internal var debugNodes: Boolean by mutableStateOf(false)

/**
 * Reads Compose state, so toggling debugNodes recomposes callers; when off, the chain is returned
 * unchanged.
 */
internal fun Modifier.debugFrame(): Modifier =
    if (debugNodes) border(1.dp, Color.Red) else this
