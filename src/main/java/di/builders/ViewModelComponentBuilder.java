/*
 * Builder contract that takes a ViewModelLifecycle and a SavedStateHandle through chained setters,
 * then produces a Hilt ViewModelComponent from build.
 */
package di.builders;

import dagger.hilt.android.ViewModelLifecycle;

import androidx.lifecycle.SavedStateHandle;

import dagger.hilt.android.components.ViewModelComponent;

public interface ViewModelComponentBuilder {
    ViewModelComponentBuilder setModule(ViewModelLifecycle app);

    ViewModelComponentBuilder setOwner(SavedStateHandle app);

    ViewModelComponent build();
}
