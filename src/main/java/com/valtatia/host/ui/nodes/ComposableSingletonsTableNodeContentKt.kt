/*
 * Holds four icon composables, one per HostIcons vector, each stored once as a lambda so every
 * caller shares the same instance.
 */
package com.valtatia.host.ui.nodes

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.valtatia.host.ui.nodes.icons.HostIcons
import com.valtatia.host.ui.nodes.icons.firstPage
import com.valtatia.host.ui.nodes.icons.keyboardArrowLeft
import com.valtatia.host.ui.nodes.icons.keyboardArrowRight
import com.valtatia.host.ui.nodes.icons.lastPage

internal object ComposableSingletonsTableNodeContentKt {
  /**
   * Every Icon here passes null as its content description, so the icon itself gives accessibility
   * services no label.
   */
  internal val firstPageIcon: @Composable () -> Unit = {
      Icon(HostIcons.firstPage, null)
    }

  internal val keyboardArrowLeftIcon: @Composable () -> Unit = {
      Icon(HostIcons.keyboardArrowLeft, null)
    }

  internal val keyboardArrowRightIcon: @Composable () -> Unit = {
      Icon(HostIcons.keyboardArrowRight, null)
    }

  internal val lastPageIcon: @Composable () -> Unit = {
      Icon(HostIcons.lastPage, null)
    }
}
