/*
 * Builder contract that takes a SavedStateHandleHolder and produces a Hilt
 * ActivityRetainedComponent; set the holder before calling build.
 */
package di.builders;

import dagger.hilt.android.components.ActivityRetainedComponent;

import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

public interface ModuleBuilder {
    ModuleBuilder setModule(SavedStateHandleHolder app);

    ActivityRetainedComponent build();
}
