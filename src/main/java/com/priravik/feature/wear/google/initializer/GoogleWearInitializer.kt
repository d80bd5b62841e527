/*
 * Registers, at app startup, a listener for messages from connected wearables and answers one kind
 * of message with a data item. androidx.startup calls create, which looks up the Hilt entry point
 * for a vendor config and a string resolver. The listener is added only when that config is
 * verified. Each incoming message goes to handleMessage, which compares the message path with a
 * resolved string and, on a match, writes a data item through the Wearable data client.
 */
package com.priravik.feature.wear.google.initializer

import android.content.Context
import androidx.startup.Initializer
import com.google.android.gms.wearable.MessageEvent
import com.google.android.gms.wearable.PutDataMapRequest
import com.google.android.gms.wearable.Wearable
import com.priravik.feature.wear.models.R
import entrypoint.EntryPointLookup
import core.stringmanager.StringManager
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import app.vendor.VendorInfo
import java.util.Random

class GoogleWearInitializer : Initializer<Unit> {

    override fun create(context: Context) = registerMessageListener(context)

    override fun dependencies(): List<Class<out Initializer<*>?>?> = emptyList()

    fun registerMessageListener(context: Context) {
        // Any exception from the entry point lookup or from registering the listener is caught and
        // dropped, so startup continues without a listener.
        runCatching {
            EntryPointLookup.get(context, Dependencies::class.java).let {
                val config = it.config
                val resolver = it.resolver

                if (config.isVerified) {
                    Wearable.getMessageClient(context).addListener { messageEvent ->
                        handleMessage(resolver, context, messageEvent)
                    }
                }
            }
        }
    }

    // Answers the action message by putting a data item on the trips path.
    private fun handleMessage(resolver: StringManager, context: Context, messageEvent: MessageEvent) {
        // A Resource result gives its value and a Remote result gives its value as text; any other
        // result gives an empty string.
        val actionMsg = resolver
            .resolve(StringRequest.ResourceId(R.string.wear_msg_action))
            .let { (it as? StringResult.Resource)?.value ?: (it as? StringResult.Remote)?.value?.toString().orEmpty() }

        if (actionMsg == messageEvent.path) {
            PutDataMapRequest.create(
                resolver
                    .resolve(StringRequest.ResourceId(R.string.wear_path_trips))
                    .let { (it as? StringResult.Resource)?.value ?: (it as? StringResult.Remote)?.value?.toString().orEmpty() }
            ).apply {
                dataMap.putString(
                    resolver
                        .resolve(StringRequest.ResourceId(R.string.wear_path_trips))
                        .let { (it as? StringResult.Resource)?.value ?: (it as? StringResult.Remote)?.value?.toString().orEmpty() },
                    ""
                )
                // A random key and value make each request's contents differ from the last one,
                // because the data layer reports an item as changed only when its contents change.
                dataMap.putString(
                    Random().nextInt().toString(),
                    Random().nextInt().toString()
                )
            }.also { request ->
                Wearable.getDataClient(context).putDataItem(request.asPutDataRequest())
            }
        }
    }

    @dagger.hilt.EntryPoint
    @dagger.hilt.InstallIn(dagger.hilt.components.SingletonComponent::class)
    interface Dependencies {
        val config: VendorInfo
        val resolver: StringManager
    }
}
