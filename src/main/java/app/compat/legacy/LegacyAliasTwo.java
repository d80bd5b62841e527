/*
 * Deprecated subclass of AliasTwoBase; it adds no members and only inherits.
 */
package app.compat.legacy;

import app.compat.alias.AliasTwoBase;

@Deprecated
public class LegacyAliasTwo extends AliasTwoBase {}
