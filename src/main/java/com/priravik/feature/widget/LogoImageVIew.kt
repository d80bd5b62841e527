/*
 * Chooses the logo once, when the view is inflated. If buildConfiguration.isPriravik is true and
 * the label from labelProvider matches one of three fixed values, a matching drawable is used.
 * Otherwise, or when no label matches, the drawable from the logoImageViewDrawable attribute is
 * used. The entry point and its providers are property initializers, so they are ready before init
 * runs.
 */
package com.priravik.feature.widget

import androidx.core.content.ContextCompat
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import app.di.AppComponent
import res.R.drawable as DrawableIds
import app.ui.ids.StyleableIds
import app.vendor.isPriravik
import java.util.Locale

internal class LogoImageVIew @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * Property initializers run in declaration order before init, so all four values exist when
     * readAttributes uses them.
     */
    val entryPoint = AppComponent.create(context)
    val legacyLogoImageView = entryPoint.labelProvider
    val getStringSystemParameterUseCase = entryPoint.settings
    val buildConfiguration = entryPoint.repository

    init {
        readAttributes(context, attrs, defStyleAttr)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        val ta = context.theme.obtainStyledAttributes(
            attrs,
            StyleableIds.logoImageView,
            defStyleAttr,
            0
        )
        ta.parse {
            // Any exception, such as the attribute being missing and id 0 failing to resolve, is
            // swallowed, and the view keeps its existing image.
            runCatching {
                when {
                    buildConfiguration.isPriravik -> {
                        // Lowercasing with Locale.ROOT keeps the match independent of the device
                        // locale; a null label falls to the else branch.
                        when (legacyLogoImageView.getLabel()?.lowercase(Locale.ROOT)) {
                            "23feb" -> setImageResource(DrawableIds.logo23Feb)
                            "8march" -> setImageResource(DrawableIds.logo8March)
                            "newyear" -> setImageResource(DrawableIds.logoNewYear)
                            else -> {
                                // The fallback when the label matches none of the three values.
                                setImageDrawable(ContextCompat.getDrawable(context, getResourceId(StyleableIds.logoImageViewDrawable, 0)))
                            }
                        }
                    }
                    else -> {
                        setImageDrawable(ContextCompat.getDrawable(context, getResourceId(StyleableIds.logoImageViewDrawable, 0)))
                    }
                }
            }
        }
    }

}
