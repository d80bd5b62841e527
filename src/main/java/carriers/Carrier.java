package carriers;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

import com.priravik.priravik.feature.tariffs.priravik.PriravikCarriersPanel;

/**
 * Implemented by the object generatedComponent() returns; the Hilt base of PriravikCarriersPanel
 * casts that object to this type.
 */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface Carrier {
  void injectPriravikCarriersPanel(PriravikCarriersPanel priravikCarriersPanel);
}
