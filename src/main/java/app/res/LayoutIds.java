package app.res;

// Resource id constant.
public final class LayoutIds {
    /**
     * Callers inline this constant, so changing it needs their recompilation.
     */
    public static final int layoutId = 2130903046;
}
