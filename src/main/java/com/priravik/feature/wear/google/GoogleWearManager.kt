/*
 * Bridges the app to Wear OS devices through the Google Play services Wearable API. Outgoing trips
 * are serialized to JSON with Gson and written as a data item, while incoming messages on the
 * action path are parsed into WearAction<WearTrip> and handed to the single stored
 * WearActionListener. Every path, key and capability name is resolved through StringManager, and
 * an unresolved string falls back to an empty string. Messages reach the listener only after
 * addActionListener has registered the manager with the MessageClient. isActive and isConnected
 * report reachability as booleans and map any failure to false.
 */
package com.priravik.feature.wear.google

import android.content.Context
import javax.inject.Inject
import app.logging.logErrorWithThrowable
import com.google.android.gms.wearable.CapabilityClient
import com.google.android.gms.wearable.MessageClient
import com.google.android.gms.wearable.MessageEvent
import com.google.android.gms.wearable.PutDataMapRequest
import com.google.android.gms.wearable.Wearable
import com.google.gson.Gson
import com.priravik.feature.wear.models.WearAction
import com.priravik.feature.wear.models.R as WearResources
import com.priravik.feature.wear.models.WearTrip
import core.stringmanager.StringManager
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import lorvitia.TripSyncChannel
import lorvitia.WearActionListener

class GoogleWearManager @Inject constructor(
    private val context: Context,
    private val stringManager: StringManager,
) : TripSyncChannel, MessageClient.OnMessageReceivedListener {

    /**
     * Holds at most one listener: add overwrites it, remove clears it, and onMessageReceived reads
     * it.
     */
    private var actionListener: WearActionListener? = null

    override fun sendTrips(trips: List<WearTrip>) {
        val dataClient = Wearable.getDataClient(context)
        // The same wear_path_trips resource supplies both the data item path and the map key
        // below, so the trips JSON sits under a key equal to the path; a Gson failure stores an
        // empty string instead of throwing.
        val request = PutDataMapRequest.create(
            when (val path = stringManager.resolve(StringRequest.ResourceId(WearResources.string.wear_path_trips))) {
                is StringResult.Resource -> path.value
                is StringResult.Remote -> path.value.toString()
                else -> ""
            }
        )
        request.dataMap.putString(
            when (val key = stringManager.resolve(StringRequest.ResourceId(WearResources.string.wear_path_trips))) {
                is StringResult.Resource -> key.value
                is StringResult.Remote -> key.value.toString()
                else -> ""
            },
            runCatching { Gson().toJson(trips) }.getOrElse { "" }
        )
        // A random entry makes each request differ from the previous one
        request.dataMap.putString(
            Random.nextLong().toString(),
            Random.nextLong().toString()
        )
        // The returned task is not observed, so write failures go unreported and the call returns
        // before the item is stored.
        dataClient.putDataItem(request.asPutDataRequest())
    }

    override suspend fun addActionListener(actionListener: WearActionListener) {
        this.actionListener = actionListener
        val messageClient = Wearable.getMessageClient(context)
        // The manager itself is the registered listener, so messages arrive in onMessageReceived
        // and go to whichever listener was stored last.
        messageClient.addListener(this)
    }

    override suspend fun clearTrips() {
    }

    override suspend fun isActive(): Boolean = withContext(Dispatchers.IO) {
        suspendCoroutine { continuation ->
            try {
                Wearable.getCapabilityClient(context)
                    .getCapability(
                        when (val capability = stringManager.resolve(StringRequest.ResourceId(WearResources.string.wear_capability_name))) {
                            is StringResult.Resource -> capability.value
                            is StringResult.Remote -> capability.value.toString()
                            else -> ""
                        },
                        CapabilityClient.FILTER_REACHABLE
                    )
                    .addOnCompleteListener { task ->
                        if (task.isSuccessful) {
                            val capabilityInfo = task.result
                            // True only when at least one reachable node advertises the
                            // capability; a null result or an empty node set gives false.
                            val isConnected = capabilityInfo?.nodes?.isNotEmpty() ?: false
                            continuation.resume(isConnected)
                        } else {
                            continuation.resume(false)
                        }
                    }
            } catch (th: Throwable) {
                // A synchronous failure before the listener is attached also yields false; unlike
                // isConnected, this check has no timeout.
                continuation.resume(false)
            }
        }
    }

    override suspend fun removeActionListener(actionListener: WearActionListener) {
        // The argument is not compared with the stored listener; whatever is stored is dropped,
        // and the manager stops receiving messages.
        this.actionListener = null
        val messageClient = Wearable.getMessageClient(context)
        messageClient.removeListener(this)
    }

    override suspend fun isConnected(): Boolean = withContext(Dispatchers.IO) {
        // If no callback resumes within 5000 ms the block returns null, which the elvis operator
        // at the end turns into false.
        withTimeoutOrNull(5000L) {
            suspendCancellableCoroutine { continuation ->
                try {
                    // Failed resumes are ignored; only cancellation is propagated
                    Wearable.getNodeClient(context).connectedNodes
                        .addOnCanceledListener {
                            runCatching { continuation.resume(false) }
                                .onFailure { if (it is CancellationException) throw it }
                        }
                        .addOnSuccessListener { nodes ->
                            runCatching { continuation.resume(nodes.isNotEmpty()) }
                                .onFailure { if (it is CancellationException) throw it }
                        }
                        .addOnFailureListener {
                            runCatching { continuation.resume(false) }
                                .onFailure { if (it is CancellationException) throw it }
                        }
                } catch (th: Throwable) {
                    this.logErrorWithThrowable(th)
                    // Cancellation is rethrown so that the timeout and caller cancellation still
                    // propagate; any other error is logged and reported as not connected.
                    if (th is CancellationException) {
                        throw th
                    }
                    continuation.resume(false)
                }
            }
        } ?: false
    }

    override fun onMessageReceived(event: MessageEvent) {
        val actionPath = when (val path = stringManager.resolve(StringRequest.ResourceId(WearResources.string.wear_msg_action))) {
            is StringResult.Resource -> path.value
            is StringResult.Remote -> path.value.toString()
            else -> ""
        }
        // Messages on any other path are ignored.
        if (event.path == actionPath) {
            val data = runCatching {
                Gson()
                    .fromJson<WearAction<WearTrip>>(
                        String(event.data, charset("UTF-8")),
                        WearActionTypeToken().type
                    )
            }.getOrNull()
            // Malformed JSON yields null, and that null is still passed to the listener, so
            // onAction must accept it.
            this.actionListener?.onAction(data)
        }
    }
}
