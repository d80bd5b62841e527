package locale

import android.text.TextUtils
import androidx.core.view.ViewCompat
import java.util.Locale

/** Whether the app's current default locale is written right to left. */
fun isRtl(): Boolean =
    TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL
