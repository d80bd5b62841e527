package com.priravik.feature.about.ui

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import android.content.Context
import androidx.lifecycle.ViewModel
import com.priravik.tools.StringExtension
import java.io.BufferedReader
import java.io.InputStreamReader
import app.logging.logErrorWithThrowable
import app.parameters.StringParameterProvider

@HiltViewModel
class CopyrightViewModel @Inject constructor(
    context: Context,
    private val getStringSystemParameterUseCase: StringParameterProvider,
) : ViewModel() {

    /**
     * Kotlin's default lazy is synchronized, so resolution runs at most once even with concurrent
     * reads. The constructor's context is captured for that first read.
     */
    private val lazyCopyright = lazy { resolveCopyright(context) }

    private fun resolveCopyright(context: Context): CharSequence {
        val copyright = getStringSystemParameterUseCase.getString("showCopyright")

        return when {
            copyright.isBlank() -> ""
            // The comparison is case-sensitive, so "Cache" is treated as HTML content.
            copyright == "cache" -> loadCopyrightFromAssets(context)
            else -> StringExtension.fromHtml(copyright)
        }
    }

    private fun loadCopyrightFromAssets(context: Context): CharSequence {
        val builder = StringBuilder()

        var reader: BufferedReader? = null

        try {

            reader = BufferedReader(
                InputStreamReader(
                context.getAssets().open("copyright.html"), "UTF-8")
            )

            var line = reader!!.readLine()
            while (line != null) {
                // Lines are concatenated without any separator between them.
                builder.append(line)
                line = reader!!.readLine()
            }

        } catch (thrown: Throwable) {
            logErrorWithThrowable(thrown)
        } finally {
            // Ignore any failure during closing the 'stream'
            runCatching {
                if (reader != null) reader!!.close()
            }
        }

        return StringExtension.fromHtml(builder.toString())
    }

    /**
     * Each read returns the same cached value after the first resolution.
     */
    val copyrightText: CharSequence
        get() = lazyCopyright.value

}
