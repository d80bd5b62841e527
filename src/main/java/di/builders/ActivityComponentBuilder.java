/*
 * Builder contract: supply the Activity, then build a Hilt ActivityComponent from it.
 */
package di.builders;

import android.app.Activity;

import dagger.hilt.android.components.ActivityComponent;

public interface ActivityComponentBuilder {
    ActivityComponentBuilder setActivity(Activity activity);

    ActivityComponent build();
}
