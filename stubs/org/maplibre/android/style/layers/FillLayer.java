// Stand-in for MapLibre's FillLayer: a layer kept in memory, with its source layer and filter.
package org.maplibre.android.style.layers;

import org.maplibre.android.style.expressions.Expression;

public class FillLayer extends Layer {

    public FillLayer(String layerId, String sourceId) {
        super(layerId, sourceId);
    }

    public FillLayer withSourceLayer(String sourceLayer) {
        this.sourceLayer = sourceLayer;
        return this;
    }

    public void setFilter(Expression filter) {
        this.filter = filter;
    }

    public FillLayer withProperties(PropertyValue<?>... properties) {
        setProperties(properties);
        return this;
    }
}
