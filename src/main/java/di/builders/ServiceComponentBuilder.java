/*
 * Builder contract: supply the Service, then build a Hilt ServiceComponent for it.
 */
package di.builders;

import android.app.Service;

import dagger.hilt.android.components.ServiceComponent;

public interface ServiceComponentBuilder {
    ServiceComponentBuilder setService(Service service);

    ServiceComponent build();
}
