package com.priravik.priravik.feature.cpf;

/**
 * Public, reassignable static field holding a fully qualified class name string.
 */
public final class CpfRouteNameB {
    public static String className = "com.priravik.priravik.feature.cpf.z";
}
