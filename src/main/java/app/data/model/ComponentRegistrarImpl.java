/*
 * Implements ComponentRegistrar, and its static getDependencies reports an empty list of class
 * dependencies.
 */
package app.data.model;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;

public final class ComponentRegistrarImpl implements ComponentRegistrar {
   @NonNull
   public static List<Class<?>> getDependencies() {
      return Collections.emptyList();
   }
}
