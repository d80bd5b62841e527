package com.priravik.priravik.feature.cpf;

/**
 * Public, reassignable static field holding a class name string, the same one as in CpfRouteNameD.
 */
public final class CpfRouteNameC {
    public static String className = "com.priravik.priravik.feature.cpf.n";
}
