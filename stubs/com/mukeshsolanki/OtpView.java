// Stand-in for com.mukeshsolanki.OtpView: an EditText for a numeric code that draws each digit in its own cell over an underline.
package com.mukeshsolanki;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class OtpView extends AppCompatEditText {

    private int itemCount = 4;
    private int itemWidth;
    private int itemSpacing;
    private int lineWidth;
    private ColorStateList lineColor;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public OtpView(Context context) {
        super(context);
        init(context, null);
    }

    public OtpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public OtpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        float density = getResources().getDisplayMetrics().density;
        itemWidth = Math.round(48 * density);
        itemSpacing = Math.round(8 * density);
        lineWidth = Math.max(1, Math.round(2 * density));
        lineColor = getTextColors();
        if (attrs != null) {
            readAttributes(context, attrs);
        }
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(itemCount)});
        setCursorVisible(false);
        setBackground(null);
    }

    /**
     * Reads itemCount, itemWidth, itemSpacing and lineColor from the layout by their names, in
     * whatever namespace the layout declares them.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            int attrId = attrs.getAttributeNameResource(i);
            if (attrId == 0) {
                if ("itemCount".equals(name)) {
                    itemCount = attrs.getAttributeIntValue(i, itemCount);
                }
                continue;
            }
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attrId});
            try {
                switch (name) {
                    case "itemCount":
                        itemCount = a.getInt(0, itemCount);
                        break;
                    case "itemWidth":
                        itemWidth = a.getDimensionPixelSize(0, itemWidth);
                        break;
                    case "itemSpacing":
                        itemSpacing = a.getDimensionPixelSize(0, itemSpacing);
                        break;
                    case "lineColor":
                        ColorStateList colors = a.getColorStateList(0);
                        if (colors != null) {
                            lineColor = colors;
                        }
                        break;
                    default:
                        break;
                }
            } finally {
                a.recycle();
            }
        }
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int count) {
        itemCount = count;
        requestLayout();
        invalidate();
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public void setItemWidth(int width) {
        itemWidth = width;
        requestLayout();
        invalidate();
    }

    public int getItemSpacing() {
        return itemSpacing;
    }

    public void setItemSpacing(int spacing) {
        itemSpacing = spacing;
        requestLayout();
        invalidate();
    }

    public void setLineColor(int color) {
        setLineColor(ColorStateList.valueOf(color));
    }

    public void setLineColor(ColorStateList colors) {
        lineColor = colors != null ? colors : getTextColors();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight()
                + itemCount * itemWidth + Math.max(0, itemCount - 1) * itemSpacing;
        int height = getPaddingTop() + getPaddingBottom() + itemWidth;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // The caret always stays after the last digit.
        CharSequence text = getText();
        if (text != null && (selStart != text.length() || selEnd != text.length())) {
            setSelection(text.length());
            return;
        }
        super.onSelectionChanged(selStart, selEnd);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CharSequence text = getText();
        int length = text == null ? 0 : Math.min(text.length(), itemCount);
        Paint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(lineColor.getColorForState(getDrawableState(), lineColor.getDefaultColor()));
        linePaint.setStrokeWidth(lineWidth);
        float top = getPaddingTop();
        float bottom = top + itemWidth;
        float baseline = (top + bottom) / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        for (int i = 0; i < itemCount; i++) {
            float left = getPaddingLeft() + i * (itemWidth + itemSpacing);
            float lineY = bottom - lineWidth / 2f;
            canvas.drawLine(left, lineY, left + itemWidth, lineY, linePaint);
            if (i < length) {
                canvas.drawText(text, i, i + 1, left + itemWidth / 2f, baseline, textPaint);
            }
        }
    }
}
