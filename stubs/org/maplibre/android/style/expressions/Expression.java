// Stand-in for MapLibre's style Expression: an operator and its arguments, kept as data (the stand-in renders nothing).
package org.maplibre.android.style.expressions;

public class Expression {
    private final String operator;
    private final Object[] arguments;

    private Expression(String operator, Object... arguments) {
        this.operator = operator;
        this.arguments = arguments;
    }

    public static Expression get(String key) {
        return new Expression("get", key);
    }

    public static Expression eq(Expression compareOne, Number compareTwo) {
        return new Expression("==", compareOne, compareTwo);
    }

    public static Expression color(int color) {
        return new Expression("rgba", (color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF, ((color >>> 24) & 0xFF) / 255f);
    }

    public static Expression switchCase(Expression... input) {
        return new Expression("case", (Object[]) input);
    }

    public static Expression toColor(Expression input) {
        return new Expression("to-color", input);
    }

    public static Expression coalesce(Expression... input) {
        return new Expression("coalesce", (Object[]) input);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("[\"").append(operator).append('"');
        for (Object argument : arguments) {
            builder.append(", ");
            builder.append(argument instanceof String ? "\"" + argument + "\"" : String.valueOf(argument));
        }
        return builder.append(']').toString();
    }
}
