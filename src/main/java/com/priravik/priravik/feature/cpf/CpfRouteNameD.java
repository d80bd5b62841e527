package com.priravik.priravik.feature.cpf;

/**
 * Public, reassignable static field holding a fully qualified class name string.
 */
public final class CpfRouteNameD {
    public static String className = "com.priravik.priravik.feature.cpf.n";
}
