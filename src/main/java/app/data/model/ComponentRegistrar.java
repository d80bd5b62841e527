package app.data.model;

/**
 * Marks a class that declares the components it depends on (ComponentRegistrarImpl).
 */
public interface ComponentRegistrar {}
