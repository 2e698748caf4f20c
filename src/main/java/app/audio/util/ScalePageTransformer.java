/*
 * Scales pages down, and fades them when fade is set, in proportion to their distance from the
 * centre, capped at one page away.
 */
package app.audio.util;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Shrinks the pages beside the current one, and fades them when asked.
 */
public class ScalePageTransformer implements ViewPager.PageTransformer {

    public static final float MIN_SCALE = 0.85f;
    public static final float MIN_ALPHA = 0.5f;
    public final boolean fade;

    public ScalePageTransformer(boolean fade) {
        this.fade = fade;
    }

    @Override
    public void transformPage(View page, float position) {
        float offset = Math.min(1f, Math.abs(position));
        // At position ±0.5 the scale is 1 − 0.15 × 0.5 = 0.925; from one page away on, it stays
        // 0.85.
        float scale = 1f - (1f - MIN_SCALE) * offset;
        page.setScaleX(scale);
        page.setScaleY(scale);
        if (fade) {
            // Alpha follows the same ramp, down to 0.5.
            page.setAlpha(1f - (1f - MIN_ALPHA) * offset);
        }
    }
}
