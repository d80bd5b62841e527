/*
 * Lists the available top-up methods and opens the method screen for the one picked. onViewCreated
 * subscribes to the view model's loading and types streams and then calls init. A non-empty list
 * rebuilds the adapter each time, but animates the list in only on the first fill. An empty list
 * shows the empty view. Picking a method dismisses this panel and starts
 * CalsavoWalletTopUpMethodActivity through its createIntent, which carries only the method's code.
 */
package com.priravik.priravik.feature.calsavo

import android.os.Bundle
import android.view.View
import androidx.annotation.MainThread
import androidx.fragment.app.viewModels
import androidx.lifecycle.distinctUntilChanged
import image.HeightAnimator
import app.res.StringIds
import app.calsavo.TopUpMethod
import views.setEnabledAnimated
import app.ui.setGone
import app.ui.setInvisible
import app.ui.setVisible

class CalsavoWalletTopUpPanel : Hilt_CalsavoWalletTopUpPanel() {

    private val viewModel: CalsavoWalletTopUpViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        title.setText(StringIds.topUpPanelTitle)
        // distinctUntilChanged drops a value equal to the previous one, so repeated emissions do
        // not rebuild the list or restart the progress animation.
        viewModel.loading.distinctUntilChanged().observe(this, this::updateLoadingVisibility)
        viewModel.types.distinctUntilChanged().observe(this, this::updateMethods)
        viewModel.init()
    }

    @MainThread
    private fun updateMethods(methods: List<TopUpMethod>) {
        if (methods.isNotEmpty()) {
            title.setVisible()
            emptyItems.setGone()
            recyclerView.run {
                // The adapter is read before it is replaced, so isInit is true only for the first
                // non-empty list.
                val isInit = adapter == null
                adapter = CalsavoTopUpMethodAdapter(
                    items = methods,
                    listener = object : CalsavoTopUpMethodAdapter.OnItemClickListener {
                        override fun onItemClick(item: TopUpMethod) {
                            val panel: CalsavoWalletTopUpPanel = this@CalsavoWalletTopUpPanel
                            // The panel is dismissed before the activity starts, and state loss is
                            // allowed so dismissal works even after state has been saved.
                            panel.dismissAllowingStateLoss()
                            panel.startActivity(
                                CalsavoWalletTopUpMethodActivity.createIntent(
                                    context = panel.requireContext(), method = item
                                )
                            )
                        }
                    }
                )
                if (isInit) {
                    // One method fades in over 300 ms. Four methods grow the list's height from 0
                    // to its measured height over config_longAnimTime.
                    if (methods.size <= 1) {
                        alpha = 0f
                        animate().cancel()
                        animate()
                            .alpha(1f)
                            .setDuration(300L)
                            .withStartAction { this.setVisible() }
                            .start()
                    } else {
                        // Passing 0 for both specs means UNSPECIFIED, so measuredHeight is the
                        // list's natural height with no limits.
                        measure(0, 0)
                        HeightAnimator.animateHeight(
                            view = this,
                            startHeight = 0,
                            endHeight = measuredHeight,
                            duration = resources.getInteger(android.R.integer.config_longAnimTime).toLong(),
                            onEnd = { this.setVisible() }
                        ).start()
                    }
                } else {
                    // Later updates just show the list without any animation.
                    setVisible()
                }
            }
        } else {
            title.setInvisible()
            emptyItems.setVisible()
        }
    }

    @MainThread
    private fun updateLoadingVisibility(isLoading: Boolean) =
        progress.setEnabledAnimated(enabled = isLoading, hiddenVisibility = View.INVISIBLE)

    companion object {

        // The wallet id, which may be null, is stored under "extraWalletId" in the fragment
        // arguments.
        fun newInstance(wallet: String?): CalsavoWalletTopUpPanel =
            CalsavoWalletTopUpPanel().apply {
                arguments = Bundle().apply {
                    putString("extraWalletId", wallet)
                }
            }
    }
}
