/*
 * Data-class equality checks all five fields against the empty() sentinel.
 */
package webview

fun WebViewDataset.isEmpty(): Boolean {
    return this == WebViewDataset.empty()
}
