/*
 * Holds the state of the delivery options screen, filled in one pass by applyArguments from a
 * Bundle. Each argument key feeds its own LiveData. Options are copied and sorted by showingPlace.
 * The other-phone string is paired with the phones the interactor holds at that moment.
 */
package app.order

import android.os.Bundle
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.priravik.priravik.domain.interactor.PhonesSource
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.feature.phones.PhoneFormatter
import com.priravik.priravik.struct.DeliveryInfo
import com.priravik.priravik.struct.Option

class DeliveryOptionsViewModel(
    private val phoneInteractor: PhonesSource
) : BaseViewModel() {

    /**
     * Аргументы для ViewModel.
     */
    private val mutableTitle = MutableLiveData<String>()
    val title: LiveData<String> = mutableTitle

    private val mutableDeliveryInfo = MutableLiveData<DeliveryInfo>()
    val deliveryInfo: LiveData<DeliveryInfo> = mutableDeliveryInfo

    private val mutableOptions = MutableLiveData<ArrayList<Option>>()
    val options: LiveData<ArrayList<Option>> = mutableOptions

    private val mutableOtherPhone = MutableLiveData<Pair<String?, PhoneFormatter>>()
    val otherPhone: LiveData<Pair<String?, PhoneFormatter>> = mutableOtherPhone

    private val mutableComment = MutableLiveData<String>()
    val comment: LiveData<String> = mutableComment

    private val mutableButtonText = MutableLiveData<String?>()
    val buttonText: LiveData<String?> = mutableButtonText

    /**
     * Сортируем список опций
     */
    private fun List<Option>?.sortOptions(): ArrayList<Option>? {
        // A missing options extra gives null rather than an empty list, so the options LiveData
        // then holds null.
        if (this == null) return null
        val arrayList = ArrayList<Option>()
        // Each element is replaced by its clone() before sorting, and the result is a new
        // ArrayList, so the order of the bundle's own list is left unchanged.
        arrayList.addAll(ArrayList(this.map { it.clone() }))
        // sortWith is stable, so options the comparator calls equal (result 0) keep their incoming
        // order.
        arrayList.sortWith(Comparator { o1: Option, o2: Option -> compareOptions(o1, o2) })
        return arrayList
    }

    /**
     * Сравнение двух опций
     */
    private fun compareOptions(object1: Option, object2: Option): Int {
        // Returns -1 only when the places differ and either the first is "delivery_screen", or the
        // first is "order_screen" and the second is not "delivery_screen". For example,
        // ("order_screen", "pickup") gives -1, and every other pair gives 0.
        if (object1.showingPlace != object2.showingPlace) {
            if (object1.showingPlace == "delivery_screen") {
                return -1
            } else if (object1.showingPlace == "order_screen" && object2.showingPlace != "delivery_screen") {
                return -1
            }
        }
        return 0
    }

    // Применение аргументов.
    fun applyArguments(arguments: Bundle?) {
        // setValue may only be called on the main thread. From any other thread postValue hands
        // the value to the main thread, so observers see it later.
        if (Looper.getMainLooper().isCurrentThread) {
            mutableTitle.value = arguments?.getString("extraTitle")
            mutableDeliveryInfo.value = arguments?.getParcelable("extraDeliveryInfo")
            mutableOptions.value = arguments?.getParcelableArrayList<Option>("extraOptions").sortOptions()
            // The formatter comes from the interactor at call time, not from the arguments.
            mutableOtherPhone.value = Pair(arguments?.getString("extraOtherPhone"), phoneInteractor.phones)
            mutableComment.value = arguments?.getString("extraComment")
            mutableButtonText.value = arguments?.getString("extraButtonText")
        } else {
            mutableTitle.postValue(arguments?.getString("extraTitle"))
            mutableDeliveryInfo.postValue(arguments?.getParcelable("extraDeliveryInfo"))
            mutableOptions.postValue(arguments?.getParcelableArrayList<Option>("extraOptions").sortOptions())
            mutableOtherPhone.postValue(Pair(arguments?.getString("extraOtherPhone"), phoneInteractor.phones))
            mutableComment.postValue(arguments?.getString("extraComment"))
            mutableButtonText.postValue(arguments?.getString("extraButtonText"))
        }
    }
}
