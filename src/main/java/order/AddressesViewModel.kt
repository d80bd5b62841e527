package order

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import com.priravik.priravik.data.NewLocalDataSource
import com.priravik.priravik.feature.core.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import dto.route.RouteAddressDto
import kotlinx.coroutines.flow.map
import javax.inject.Inject

/**
 * The order's pickup address: the first route point of the current order, as the order screen
 * shows it in its address field.
 */
@HiltViewModel
class AddressesViewModel @Inject constructor(repository: NewLocalDataSource) : BaseViewModel() {

    val selectedAddress: LiveData<RouteAddressDto?> =
        repository.observeCurrentCity().map { it.routePoints.firstOrNull() }.asLiveData()
}
