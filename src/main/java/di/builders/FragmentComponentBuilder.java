/*
 * Builder contract: supply the Fragment, then build a Hilt FragmentComponent for it.
 */
package di.builders;

import androidx.fragment.app.Fragment;

import dagger.hilt.android.components.FragmentComponent;

public interface FragmentComponentBuilder {
    FragmentComponentBuilder setFragment(Fragment app);

    FragmentComponent build();
}
