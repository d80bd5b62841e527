// Stand-in for MapLibre's Style: the layers, sources and images of a map style, kept in memory. A style from JSON gets its layers, its background color and its inline GeoJSON sources; a style from a URL loads nothing.
package org.maplibre.android.maps;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.maplibre.android.style.layers.CircleLayer;
import org.maplibre.android.style.layers.FillExtrusionLayer;
import org.maplibre.android.style.layers.FillLayer;
import org.maplibre.android.style.layers.Layer;
import org.maplibre.android.style.layers.LineLayer;
import org.maplibre.android.style.layers.SymbolLayer;
import org.maplibre.android.style.sources.GeoJsonSource;
import org.maplibre.android.style.sources.Source;
import org.maplibre.geojson.FeatureCollection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Style {
    private static final int DEFAULT_BACKGROUND = 0xFFF2EFE9;

    private final List<Layer> layers = new ArrayList<>();
    private final Map<String, Source> sources = new LinkedHashMap<>();
    private final Map<String, Bitmap> images = new LinkedHashMap<>();
    private int backgroundColor = DEFAULT_BACKGROUND;

    Style(Builder builder) {
        if (builder.json != null) {
            try {
                read(new JSONObject(builder.json));
            } catch (JSONException e) {
                Log.w("Style", "Style JSON not read", e);
            }
        }
    }

    public void addImage(String name, Bitmap image) {
        images.put(name, image);
    }

    public Bitmap getImage(String id) {
        return images.get(id);
    }

    public void addSource(Source source) {
        if (sources.containsKey(source.getId())) {
            throw new IllegalStateException("Source " + source.getId() + " already exists");
        }
        sources.put(source.getId(), source);
    }

    public boolean removeSource(Source source) {
        return sources.remove(source.getId()) != null;
    }

    public void addLayer(Layer layer) {
        checkNew(layer);
        layers.add(layer);
    }

    public void addLayerBelow(Layer layer, String below) {
        checkNew(layer);
        int index = indexOf(below);
        layers.add(index >= 0 ? index : layers.size(), layer);
    }

    public void addLayerAbove(Layer layer, String above) {
        checkNew(layer);
        int index = indexOf(above);
        layers.add(index >= 0 ? index + 1 : layers.size(), layer);
    }

    public Layer getLayer(String id) {
        int index = indexOf(id);
        return index >= 0 ? layers.get(index) : null;
    }

    public List<Layer> getLayers() {
        return new ArrayList<>(layers);
    }

    public boolean removeLayer(Layer layer) {
        return layers.remove(layer);
    }

    Source getSource(String id) {
        return sources.get(id);
    }

    int getBackgroundColor() {
        return backgroundColor;
    }

    private void checkNew(Layer layer) {
        if (indexOf(layer.getId()) >= 0) {
            throw new IllegalStateException("Layer " + layer.getId() + " already exists");
        }
    }

    private int indexOf(String id) {
        for (int i = 0; i < layers.size(); i++) {
            if (layers.get(i).getId().equals(id)) return i;
        }
        return -1;
    }

    private void read(JSONObject json) throws JSONException {
        JSONObject sourceObjects = json.optJSONObject("sources");
        if (sourceObjects != null) {
            for (Iterator<String> ids = sourceObjects.keys(); ids.hasNext(); ) {
                String id = ids.next();
                JSONObject source = sourceObjects.getJSONObject(id);
                Object data = source.opt("data");
                if ("geojson".equals(source.optString("type")) && data instanceof JSONObject
                        && "FeatureCollection".equals(((JSONObject) data).optString("type"))) {
                    sources.put(id, new GeoJsonSource(id, FeatureCollection.fromJson(data.toString())));
                }
            }
        }
        JSONArray layerObjects = json.optJSONArray("layers");
        if (layerObjects == null) return;
        for (int i = 0; i < layerObjects.length(); i++) {
            JSONObject object = layerObjects.getJSONObject(i);
            String id = object.getString("id");
            String type = object.optString("type");
            if ("background".equals(type)) {
                JSONObject paint = object.optJSONObject("paint");
                String color = paint != null ? paint.optString("background-color", null) : null;
                if (color != null) {
                    try {
                        backgroundColor = Color.parseColor(color);
                    } catch (IllegalArgumentException e) {
                        // A color the stand-in can't parse keeps the default background.
                    }
                }
            }
            Layer layer = newLayer(type, id, object.optString("source", ""));
            layer.setMinZoom((float) object.optDouble("minzoom", layer.getMinZoom()));
            layer.setMaxZoom((float) object.optDouble("maxzoom", layer.getMaxZoom()));
            String sourceLayer = object.optString("source-layer", "");
            if (layer instanceof FillLayer) {
                ((FillLayer) layer).withSourceLayer(sourceLayer);
            } else if (layer instanceof FillExtrusionLayer) {
                ((FillExtrusionLayer) layer).withSourceLayer(sourceLayer);
            }
            layers.add(layer);
        }
    }

    private static Layer newLayer(String type, String id, String sourceId) {
        switch (type) {
            case "fill":
                return new FillLayer(id, sourceId);
            case "fill-extrusion":
                return new FillExtrusionLayer(id, sourceId);
            case "line":
                return new LineLayer(id, sourceId);
            case "circle":
                return new CircleLayer(id, sourceId);
            case "symbol":
                return new SymbolLayer(id, sourceId);
            default:
                return new OtherLayer(id, sourceId);
        }
    }

    /** A layer of a type that the map code never asks for, such as background or raster. */
    private static final class OtherLayer extends Layer {
        OtherLayer(String id, String sourceId) {
            super(id, sourceId);
        }
    }

    public interface OnStyleLoaded {
        void onStyleLoaded(Style style);
    }

    public static class Builder {
        private String json;

        public Builder fromJson(String styleJson) {
            json = styleJson;
            return this;
        }
    }
}
