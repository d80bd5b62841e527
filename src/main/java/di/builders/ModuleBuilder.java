package di.builders;

import components.ModuleComponent;

import managers.ComponentModule;

/**
 * Takes the ComponentModule for the component; setModule returns a builder for chaining.
 */
public interface ModuleBuilder {
    ModuleBuilder setModule(ComponentModule app);

    ModuleComponent build();
}
