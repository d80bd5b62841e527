// Stand-in for MapLibre's PropertyFactory: the layer properties that the map code sets, under their style names.
package org.maplibre.android.style.layers;

import org.maplibre.android.style.expressions.Expression;

public class PropertyFactory {

    public static PropertyValue<Expression> circleColor(Expression expression) {
        return new PropertyValue<>("circle-color", expression);
    }

    public static PropertyValue<Expression> circleRadius(Expression expression) {
        return new PropertyValue<>("circle-radius", expression);
    }

    public static PropertyValue<Expression> circleStrokeColor(Expression expression) {
        return new PropertyValue<>("circle-stroke-color", expression);
    }

    public static PropertyValue<Expression> circleStrokeWidth(Expression expression) {
        return new PropertyValue<>("circle-stroke-width", expression);
    }

    public static PropertyValue<Integer> fillColor(int value) {
        return new PropertyValue<>("fill-color", value);
    }

    public static PropertyValue<Integer> fillExtrusionColor(int value) {
        return new PropertyValue<>("fill-extrusion-color", value);
    }

    public static PropertyValue<Expression> fillExtrusionHeight(Expression expression) {
        return new PropertyValue<>("fill-extrusion-height", expression);
    }

    public static PropertyValue<Float> fillExtrusionOpacity(Float value) {
        return new PropertyValue<>("fill-extrusion-opacity", value);
    }

    public static PropertyValue<Float> fillOpacity(Float value) {
        return new PropertyValue<>("fill-opacity", value);
    }

    public static PropertyValue<Boolean> iconAllowOverlap(Boolean value) {
        return new PropertyValue<>("icon-allow-overlap", value);
    }

    public static PropertyValue<Expression> iconAnchor(Expression expression) {
        return new PropertyValue<>("icon-anchor", expression);
    }

    public static PropertyValue<Expression> iconImage(Expression expression) {
        return new PropertyValue<>("icon-image", expression);
    }

    public static PropertyValue<Expression> iconRotate(Expression expression) {
        return new PropertyValue<>("icon-rotate", expression);
    }

    public static PropertyValue<String> lineCap(String value) {
        return new PropertyValue<>("line-cap", value);
    }

    public static PropertyValue<Expression> lineColor(Expression expression) {
        return new PropertyValue<>("line-color", expression);
    }

    public static PropertyValue<Float[]> lineDasharray(Float[] value) {
        return new PropertyValue<>("line-dasharray", value);
    }

    public static PropertyValue<String> lineJoin(String value) {
        return new PropertyValue<>("line-join", value);
    }

    public static PropertyValue<Expression> lineSortKey(Expression expression) {
        return new PropertyValue<>("line-sort-key", expression);
    }

    public static PropertyValue<Expression> lineWidth(Expression expression) {
        return new PropertyValue<>("line-width", expression);
    }

    public static PropertyValue<Expression> symbolSortKey(Expression expression) {
        return new PropertyValue<>("symbol-sort-key", expression);
    }

    public static PropertyValue<Expression> textField(Expression expression) {
        return new PropertyValue<>("text-field", expression);
    }

    public static PropertyValue<String> visibility(String value) {
        return new PropertyValue<>("visibility", value);
    }
}
