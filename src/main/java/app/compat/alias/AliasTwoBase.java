package app.compat.alias;

/**
 * The class that the deprecated name LegacyAliasTwo stands for.
 */
public class AliasTwoBase {}
