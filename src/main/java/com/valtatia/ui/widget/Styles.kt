/*
 * Holds the remote's style vocabulary: shapes, shape pairs for buttons, the Material 3 type scale
 * and an enum for each widget's variants. Each value converts itself to the matching Compose or
 * Material value when a content composable asks for it. The shape conversions are plain functions
 * and can be called anywhere. The text style getter is composable because it reads the current
 * MaterialTheme.
 */
package com.valtatia.ui.widget

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonShapes
import androidx.compose.material3.IconButtonShapes
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp

/** A remote shape. */
sealed interface NodeShape {
    /**
     * Each shape converts itself, so a new shape needs only a new subtype with its own
     * toComposeUi. The sealed interface keeps every when over NodeShape exhaustive.
     */
    fun toComposeUi(): Shape

    data object Rectangle : NodeShape {
        override fun toComposeUi(): Shape = RectangleShape
    }

    /** Fully rounded ends, a circle when the sides are equal. */
    data object Pill : NodeShape {
        override fun toComposeUi(): Shape = CircleShape
    }

    data class Rounded(val cornerRadius: Dp) : NodeShape {
        /**
         * All four corners share one radius, and RoundedCornerShape caps a radius at half the
         * shorter side. So Rounded(100.dp) on a box 40 dp tall draws the same as Pill.
         */
        override fun toComposeUi(): Shape = RoundedCornerShape(cornerRadius)
    }
}

/** A button's shape at rest and while pressed. */
data class NodeButtonShapes(
    val shape: NodeShape = NodeShape.Pill,
    val pressedShape: NodeShape = NodeShape.Pill,
) {
    /**
     * Both shapes default to Pill, so unless the remote sends other shapes a button keeps one
     * shape when pressed.
     */
    fun toComposeUi(): ButtonShapes = ButtonShapes(shape.toComposeUi(), pressedShape.toComposeUi())
}

/** An icon button's shape at rest and while pressed. */
data class NodeIconButtonShapes(
    val shape: NodeShape = NodeShape.Pill,
    val pressedShape: NodeShape = NodeShape.Pill,
) {
    /**
     * Same conversion as for buttons, but into Material's icon button pair.
     */
    fun toComposeUi(): IconButtonShapes = IconButtonShapes(shape.toComposeUi(), pressedShape.toComposeUi())
}

/** A style of the Material 3 type scale. */
enum class TypographyStyle {
    DisplayLarge, DisplayMedium, DisplaySmall,
    HeadlineLarge, HeadlineMedium, HeadlineSmall,
    TitleLarge, TitleMedium, TitleSmall,
    BodyLarge, BodyMedium, BodySmall,
    LabelLarge, LabelMedium, LabelSmall;

    /** The theme's text style of this name. */
    val asComposeTextStyle: TextStyle
        /**
         * The getter only reads the theme, so it is marked read-only composable and can be called
         * only during composition.
         */
        @Composable @ReadOnlyComposable
        get() = with(MaterialTheme.typography) {
            // The label this@TypographyStyle is needed because, inside
            // with(MaterialTheme.typography), a bare this would be the Typography.
            when (this@TypographyStyle) {
                DisplayLarge -> displayLarge
                DisplayMedium -> displayMedium
                DisplaySmall -> displaySmall
                HeadlineLarge -> headlineLarge
                HeadlineMedium -> headlineMedium
                HeadlineSmall -> headlineSmall
                TitleLarge -> titleLarge
                TitleMedium -> titleMedium
                TitleSmall -> titleSmall
                BodyLarge -> bodyLarge
                BodyMedium -> bodyMedium
                BodySmall -> bodySmall
                LabelLarge -> labelLarge
                LabelMedium -> labelMedium
                LabelSmall -> labelSmall
            }
        }
}

enum class DividerStyle { Horizontal, Vertical }

enum class ProgressIndicatorStyle { Linear, Circular }

enum class ButtonStyle { Filled, Tonal, Outlined, Elevated, Text }

/**
 * The entries run from smallest to largest, and the tests cycle through them by index, so
 * reordering changes which size each test button gets.
 */
enum class ButtonSize { ExtraSmall, Small, Medium, Large }

enum class IconButtonStyle { Default, Filled, Tonal, Outlined }

enum class ChipStyle { Assist, Filter, Input, Suggestion }

enum class TextFieldStyle { Filled, Outlined }

enum class TabStyle { Primary, Secondary }

/** The edge of a resizable surface that carries the drag handle. */
enum class ResizeAnchor {
    Start, End, Top, Bottom;

    /** Start and End resize the width; Top and Bottom the height. */
    fun isHorizontal(): Boolean = this == Start || this == End
}
