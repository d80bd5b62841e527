package com.priravik.priravik.feature.cpf;

/**
 * Holds a fully qualified class name in a public, non-final static field, the same string as
 * CpfRouteNameB.
 */
public final class CpfRouteNameA {
    public static String className = "com.priravik.priravik.feature.cpf.z";
}
