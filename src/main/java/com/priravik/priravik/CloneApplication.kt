package com.priravik.priravik

import app.di2.ActivityComponent

/**
 * Declares no members; all behavior comes from ActivityComponent.
 */
class CloneApplication: ActivityComponent()
