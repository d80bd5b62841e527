package app.res;

// Resource id constant.
public final class StyleIds {
    /**
     * Callers inline this constant, so changing it needs their recompilation.
     */
    public static final int styleId = 2131886080;
}
