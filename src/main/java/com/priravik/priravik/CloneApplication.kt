package com.priravik.priravik

import app.application.MainApplication

/**
 * Declares no members; all behavior comes from MainApplication.
 */
class CloneApplication: MainApplication()
