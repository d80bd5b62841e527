package di.builders;

import effects.ChatEffect;

import androidx.lifecycle.SavedStateHandle;

import components.ViewModelComponent;

/**
 * Takes a ChatEffect and a SavedStateHandle, each set through a chaining setter, before build.
 */
public interface ViewModelComponentBuilder {
    ViewModelComponentBuilder setModule(ChatEffect app);

    ViewModelComponentBuilder setOwner(SavedStateHandle app);

    ViewModelComponent build();
}
