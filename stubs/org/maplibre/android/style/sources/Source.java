// Stand-in for MapLibre's style Source: an id and the volatile flag.
package org.maplibre.android.style.sources;

public abstract class Source {
    private final String id;
    private Boolean isVolatile = false;

    protected Source(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setVolatile(Boolean value) {
        isVolatile = value;
    }
}
