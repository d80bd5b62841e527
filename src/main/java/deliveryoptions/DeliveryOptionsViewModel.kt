package deliveryoptions

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.storage.KeyValueStore
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.OrderSummary

/**
 * The delivery options panel's state: its comment with the hint from the arguments, and the
 * options shown against the order being built (the shared cache's "ORDER_OBJECT"). Submitting a
 * blank comment asks for it instead of finishing.
 */
class DeliveryOptionsViewModel(
    arguments: Bundle,
    memoryCache: KeyValueStore
) : BaseViewModel() {

    private var comment: String? = arguments.getString("EXTRA_COMMENT")
    private val options: ArrayList<Option>? = arguments.getParcelableArrayList("EXTRA_OPTIONS")
    private val order = memoryCache["ORDER_OBJECT"] as? OrderSummary

    private val mutableTextAndHint =
        MutableLiveData(comment to arguments.getString("EXTRA_COMMENT_HINT"))
    private val mutableOptionsState = MutableLiveData<Pair<List<Option>?, OrderSummary>>()
    private val mutableFocusEvent = MutableLiveData<Unit>()
    private val mutableOptionsUpdates = MutableLiveData<OrderSummary?>()
    private val mutableResultEvent = MutableLiveData<Pair<String?, List<Option>?>>()

    init {
        // Without an order being built there is nothing to show the options against.
        order?.let { mutableOptionsState.value = options to it }
    }

    fun textAndHint(): LiveData<Pair<String?, String?>> = mutableTextAndHint

    fun optionsState(): LiveData<Pair<List<Option>?, OrderSummary>> = mutableOptionsState

    fun focusEvent(): LiveData<Unit> = mutableFocusEvent

    fun optionsUpdates(): LiveData<OrderSummary?> = mutableOptionsUpdates

    fun resultEvent(): LiveData<Pair<String?, List<Option>?>> = mutableResultEvent

    fun setComment(comment: String) {
        this.comment = comment
    }

    /**
     * The changed option replaces the one with its key, and the list is shown again against the
     * order.
     */
    fun onOptionChanged(option: Option) {
        options?.let { list ->
            val index = list.indexOfFirst { it.key == option.key }
            if (index >= 0) list[index] = option else list.add(option)
        }
        order?.let { mutableOptionsUpdates.value = it }
    }

    fun submit() {
        if (comment.isNullOrBlank()) {
            mutableFocusEvent.value = Unit
        } else {
            mutableResultEvent.value = comment to options
        }
    }
}
