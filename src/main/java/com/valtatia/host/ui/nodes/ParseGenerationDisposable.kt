/*
 * Effect result that adds one to the shared Int state on each dispose, so observers of that state
 * see a new generation.
 */
package com.valtatia.host.ui.nodes

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

class ParseGenerationDisposable(
    private val parseGenerationDelegate: MutableState<Int>,
) : DisposableEffectResult {
    override fun dispose() {
        parseGenerationDelegate.value = parseGenerationDelegate.value + 1
    }
}
