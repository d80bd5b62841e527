/*
 * Deprecated subclass of AliasBase that declares no members of its own.
 */
package app.compat.legacy;

import app.compat.AliasBase;

@Deprecated
public class LegacyAlias extends AliasBase {}
