/*
 * Renders a horizontally scrollable tab row from a TabRowNode. Each TabNode child becomes a
 * selectable TabItem, and any other child is handed to LayoutNodeContent. Every tab writes its
 * x-position and width into a shared state map keyed by child index. That map drives both an
 * effect that scrolls the selected tab toward the centre and an animated indicator bar drawn
 * beneath it. Clicks are sent through the action dispatcher inside a coroutine.
 */
package com.valtatia.host.ui.nodes

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp

import com.valtatia.host.ui.LayoutNodeContent
import com.valtatia.host.ui.RemoteIcon
import com.valtatia.host.ui.debugFrame
import com.valtatia.ui.actions.LocalValtatiaActionDispatcher
import com.valtatia.ui.widget.TabNode
import com.valtatia.ui.widget.TabRowNode
import com.valtatia.ui.widget.TabStyle

import kotlin.math.roundToInt

import kotlinx.coroutines.launch

@Composable
internal fun TabRowNodeContent(
  node: TabRowNode,
  modifier: Modifier = Modifier,
) {
  val scope = rememberCoroutineScope()
  val eventDispatcher = LocalValtatiaActionDispatcher.current
  val density = LocalDensity.current
  val scrollContainerState = rememberScrollState()

  // This is -1 when no TabNode is selected. The map never holds key -1, so the scroll effect and
  // the indicator are both skipped in that case.
  val selectedIndex = node.children.indexOfFirst { it is TabNode && it.selected }

  // Map index -> (start, width)
  val positions = remember {
    mutableStateMapOf<Int, Pair<Float, Float>>()
  }

  // Clean up dead positions when the list shrinks
  LaunchedEffect(node.children.size) {
    // Because the effect is keyed on the count, it reruns only when the count changes. For
    // example, going from 5 children to 3 drops the entries for indices 3 and 4.
    positions.keys.removeAll { it >= node.children.size }
  }

  // Auto-scroll to keep the selected tab visible
  LaunchedEffect(selectedIndex) {
    // The effect is keyed only on selectedIndex. If the newly selected tab has not been positioned
    // yet, this run finds null and does not retry when the position arrives.
    val pos = positions[selectedIndex]
    if (pos != null) {
      val (start, width) = pos
      val center = start + width / 2f
      // Example: start 300 and width 100 give a centre of 350. With a viewport of 200 the target
      // is 250, then clamped to the range 0..maxValue.
      val target = (center - scrollContainerState.viewportSize / 2f).roundToInt()
        .coerceIn(0, scrollContainerState.maxValue)
      scrollContainerState.animateScrollTo(target)
    }
  }

  Box(
    modifier = modifier
      .debugFrame()
      .horizontalScroll(scrollContainerState),
  ) {
    Row(
      modifier = Modifier
        .padding(horizontal = 8.dp)
        .selectableGroup(),
      horizontalArrangement = Arrangement.spacedBy(4.dp),
      verticalAlignment = Alignment.Bottom,
    ) {
      node.children.forEachIndexed { index, child ->
        key(child.compositeKeyHash) {
          if (child is TabNode) {
            TabItem(
              node = child,
              style = node.style,
              onClick = { scope.launch { eventDispatcher.dispatch(child.onClick) } },
              modifier = Modifier.onGloballyPositioned { coords ->
                positions[index] = coords.positionInParent().x to coords.size.width.toFloat()
              },
            )
          } else {
            LayoutNodeContent(child, child.modifier.toComposeUi(Modifier))
          }
        }
      }
    }

    // The indicator appears only once the selected tab has reported a position.
    val pos = positions[selectedIndex]
    if (pos != null) {
      val (start, width) = pos

      // These animation states exist only while pos is non-null. If the indicator disappears and
      // returns, it starts at the new target without animating.
      val animatedStart by animateFloatAsState(
        targetValue = start,
      )
      val animatedWidth by animateFloatAsState(
        targetValue = width,
      )

      Box(
        modifier = Modifier
          .align(Alignment.BottomStart)
          .offset {
            // The Row's 8dp horizontal padding is added back because start was measured inside
            // that padding. A y offset of 0 combined with BottomStart alignment keeps the bar on
            // the bottom edge.
            IntOffset((animatedStart.roundToInt() + 8.dp.roundToPx()), 0)
          }
          .width(with(density) { animatedWidth.toDp() })
          .height(if (node.style == TabStyle.Primary) 3.dp else 2.dp)
          .background(
            MaterialTheme.colorScheme.primary,
            if (node.style == TabStyle.Primary) {
              RoundedCornerShape(topStart = 3.dp, topEnd = 3.dp)
            } else {
              RoundedCornerShape(0.dp)
            },
          ),
      )
    }
  }
}

@Composable
private fun TabItem(
  node: TabNode,
  style: TabStyle,
  onClick: () -> Unit,
  modifier: Modifier = Modifier,
) {
  val selected = node.selected
  // Corner radius, background and content colour all animate whenever the selected or enabled
  // flags change.
  val cornerRadius by animateDpAsState(
    targetValue = if (selected) 6.dp else 4.dp,
  )
  val backgroundColor by animateColorAsState(
    targetValue = when {
      // The Secondary style stays transparent whether or not the tab is selected, so selection
      // shows only through the content colour and the indicator.
      style == TabStyle.Secondary -> Color.Transparent
      selected -> MaterialTheme.colorScheme.surfaceContainerHighest
      else -> MaterialTheme.colorScheme.surfaceContainer
    },
  )

  val contentColor by animateColorAsState(
    targetValue = when {
      // The disabled check comes first, so a disabled tab that is also selected still gets 38%
      // alpha onSurface rather than primary.
      !node.enabled -> MaterialTheme.colorScheme.onSurface.copy(alpha = 0.38f)
      selected -> MaterialTheme.colorScheme.primary
      else -> MaterialTheme.colorScheme.onSurfaceVariant
    },
  )

  // Clipping comes before background and selectable, so both follow the rounded top corners. The
  // padding comes after selectable, so the touch area includes it.
  val baseModifier = modifier
    .then(node.modifier.toComposeUi(Modifier))
    .clip(RoundedCornerShape(topStart = cornerRadius, topEnd = cornerRadius))
    .background(backgroundColor)
    .selectable(
      selected = selected,
      enabled = node.enabled,
      role = Role.Tab,
      onClick = onClick,
    )
    .defaultMinSize(minHeight = 36.dp)
    .then(
      if (node.children.isEmpty()) {
        // When a tab has trailing children, the end padding shrinks to 4dp and the children sit
        // closer to the edge.
        Modifier.padding(horizontal = 12.dp)
      } else {
        Modifier.padding(start = 12.dp, end = 4.dp)
      },
    )

  Row(
    modifier = baseModifier,
    horizontalArrangement = Arrangement.spacedBy(8.dp),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // The icon, the text and every child inherit this animated colour and the titleSmall text
    // style.
    CompositionLocalProvider(
      LocalContentColor provides contentColor,
    ) {
      ProvideTextStyle(MaterialTheme.typography.titleSmall) {
        node.icon?.let { remoteIcon ->
          RemoteIcon(
            remoteIcon,
            null,
            modifier = Modifier.size(18.dp),
          )
        }
        node.text?.let { remoteText -> Text(remoteText) }
        node.children.forEach { child ->
          key(child.compositeKeyHash) {
            LayoutNodeContent(child, child.modifier.toComposeUi(Modifier))
          }
        }
      }
    }
  }
}
