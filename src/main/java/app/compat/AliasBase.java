package app.compat;

/**
 * The class that the deprecated name LegacyAlias stands for.
 */
public class AliasBase {}
