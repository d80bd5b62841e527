package activity.contract

import android.content.Context
import android.content.Intent

public abstract class ActivityResultContract<I, O> {
    /**
     * Wrapping the value lets a null O mean a real result, apart from a null return meaning no
     * result.
     */
    public class SynchronousResult<T>(public val value: T)

    public abstract fun createIntent(context: Context, input: I): Intent
    public abstract fun parseResult(resultCode: Int, intent: Intent?): O

    /**
     * Returning null, as the default does, means no result is ready without launching the intent
     * from createIntent.
     */
    public open fun getSynchronousResult(context: Context, input: I): SynchronousResult<O>? = null
}
