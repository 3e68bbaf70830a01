package com.tellelix.sdk.ui.hover;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellelix.common.AssetLoader;
import com.tellelix.sdk.util.DensityUtil;

/**
 * Menu entry: a 34dp icon above a 15dp label, in a 40x49dp vertical box with a 4dp left margin.
 */
public class HoverMenuItem extends LinearLayout {
    private final TextView label;

    private final RedDotIcon iconView;

    private String iconName;

    /**
     * Icons are looked up by file name through this loader.
     */
    private final AssetLoader iconProvider;

    public HoverMenuItem(Context context, AssetLoader iconProvider) {
        super(context);
        this.iconProvider = iconProvider;

        iconView = createIconView();
        addView(iconView);

        label = createLabel();
        addView(label);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dp2px(getContext(), 40),
                DensityUtil.dp2px(getContext(), 49));
        params.leftMargin = DensityUtil.dp2px(getContext(), 4);
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(params);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    private RedDotIcon createIconView() {
        RedDotIcon icon = new RedDotIcon(getContext());
        icon.setLayoutParams(new RelativeLayout.LayoutParams(
                DensityUtil.dp2px(getContext(), 34), DensityUtil.dp2px(getContext(), 34)));
        return icon;
    }

    private TextView createLabel() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                DensityUtil.dp2px(getContext(), 40), DensityUtil.dp2px(getContext(), 15));
        TextView label = new TextView(getContext());
        label.setTextSize(10);
        label.setTextColor(Color.BLACK);
        label.setLayoutParams(params);
        label.setGravity(Gravity.CENTER);
        return label;
    }

    /**
     * With no icon set yet there is nothing to redraw, so the dot flag is left unchanged.
     */
    public void clearRedDot() {
        if (TextUtils.isEmpty(iconName)) {
            return;
        }
        iconView.redDotVisible = false;
        setIcon(iconName);
    }

    public void showRedDot() {
        if (TextUtils.isEmpty(iconName)) {
            return;
        }
        iconView.redDotVisible = true;
        setIcon(iconName);
    }

    /**
     * The name is kept so the red-dot toggles can reload the same icon.
     */
    public void setIcon(String name) {
        iconName = name;
        iconView.setImageDrawable(iconProvider.getDrawable(name));
        iconView.invalidate();
    }

    public void setText(String text) {
        label.setText(text);
    }

    /**
     * ImageView that paints a red dot near its top-right corner after the image.
     */
    private static class RedDotIcon extends ImageView {

        private final Paint dotPaint = new Paint();

        private final float dotRadius = DensityUtil.dp2px(getContext(), 3);

        boolean redDotVisible = false;

        public RedDotIcon(Context context) {
            super(context);
        }

        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
            if (redDotVisible) {
                final float height = getHeight();
                dotPaint.setColor(Color.RED);
                // For a 34 px icon with a 3 px radius: cx = 34 - 8.5 + 6 = 31.5 and cy = 8.5 - 3 =
                // 5.5.
                float cx = getWidth() - height / 4 + 2*dotRadius;
                float cy = height / 4 - dotRadius;
                canvas.drawCircle(cx, cy, dotRadius, dotPaint);
            }
        }
    }
}
