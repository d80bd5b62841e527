// Stand-in for MapLibre's GeoJsonSource: keeps the features that the map code sets, for queries.
package org.maplibre.android.style.sources;

import org.maplibre.android.style.expressions.Expression;
import org.maplibre.geojson.Feature;
import org.maplibre.geojson.FeatureCollection;

import java.util.Collections;
import java.util.List;

public class GeoJsonSource extends Source {
    private volatile List<Feature> features = Collections.emptyList();

    public GeoJsonSource(String id) {
        super(id);
    }

    public GeoJsonSource(String id, FeatureCollection features) {
        super(id);
        setGeoJson(features);
    }

    public void setGeoJson(FeatureCollection featureCollection) {
        List<Feature> list = featureCollection.features();
        features = list != null ? Collections.unmodifiableList(list) : Collections.<Feature>emptyList();
    }

    /** The features set last, in their order (the stand-in evaluates no filter). */
    public List<Feature> querySourceFeatures(Expression filter) {
        return features;
    }
}
