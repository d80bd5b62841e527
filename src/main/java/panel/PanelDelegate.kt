package panel

/** The panel that the order screen hands its bottom-sheet work to. */
interface PanelDelegate
