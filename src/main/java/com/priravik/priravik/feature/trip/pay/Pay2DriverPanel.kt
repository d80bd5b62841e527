/*
 * Bottom-sheet panel that lists a Pay2Driver's description and pay commands. newInstance puts the
 * Pay2Driver in the arguments under "pay_commands" and sets the listener. onCreate restores it and
 * onStart builds the list from it. A command click goes to the listener, then sets the bottom
 * sheet state to 5.
 */
package com.priravik.priravik.feature.trip.pay

import android.os.Bundle
import android.view.View
import app.dto6.Pay2Driver
import app.dto6.PayCommand

class Pay2DriverPanel : Hilt_Pay2DriverPanel(), CommandsAdapter.OnCommandClickListener {

    private var pay2Driver: Pay2Driver? = null

    /**
     * Not written to the bundle, so after recreation it stays null until setListener is called
     * again.
     */
    private var listener: CommandListener? = null

    override fun onCommandClick(command: PayCommand) {
        listener?.onCommand(command)
        bottomSheetBehavior?.setState(5)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state wins over arguments; both use the "pay_commands" key.
        val paramsBundle = savedInstanceState ?: arguments
        if (paramsBundle != null) {
            pay2Driver = paramsBundle.getParcelable("pay_commands")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("pay_commands", pay2Driver)
    }

    override fun onStart() {
        super.onStart()
        // pay2Driver must be non-null here, so the panel needs arguments or saved state holding
        // "pay_commands"; otherwise this throws NullPointerException.
        title.text = pay2Driver!!.description
        // A new adapter is built on each start, with this panel handling its clicks.
        val commandsAdapter = CommandsAdapter(pay2Driver!!.payCommands, this)
        recyclerView.adapter = commandsAdapter
        progress.visibility = View.GONE
        recyclerView.visibility = View.VISIBLE
    }

    fun setListener(listener: CommandListener?) {
        this.listener = listener
    }

    interface CommandListener {
        fun onCommand(command: PayCommand)
    }

    companion object {
        fun newInstance(pay2Driver: Pay2Driver, listener: CommandListener?) : Pay2DriverPanel {
            val commandsPanel = Pay2DriverPanel()
            commandsPanel.setListener(listener)
            val paramsBundle = Bundle()
            paramsBundle.putParcelable("pay_commands", pay2Driver)
            commandsPanel.arguments = paramsBundle
            return commandsPanel
        }
    }
}
