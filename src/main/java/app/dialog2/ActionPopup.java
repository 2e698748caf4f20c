/*
 * Shows a dark, rounded popup with a row of tappable text items over a small triangle that points
 * down at a screen point, and reports taps and closing to listeners. show stores the anchor, items
 * and listener in fields, closes any earlier popup, asks the listener whether to show, and passes
 * the point on to showPopup. showPopup builds the item row with dividers above the arrow and
 * measures it to size a PopupWindow. It then shifts the arrow near screen edges and places the
 * window so the arrow tip lands on the point. Shared backgrounds and text colors are built once in
 * the constructor from the default colors and sizes.
 */
package app.dialog2;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

public class ActionPopup {

    /**
     * Callbacks for one show: shouldShow is asked before anything is built, and onItemClick runs
     * when an item is tapped, just before the popup is dismissed.
     */
    public interface ItemListener {
        void onItemClick(View v, int position, int selectPosition);
        /**
         * Called from show with the anchor as both view arguments, since target is set to the
         * anchor just before; returning false leaves nothing shown.
         */
        boolean shouldShow(View parentView, View anchor, int selectPosition);
    }

    /**
     * A listener of this type also supplies each item's text, and its presence makes showPopup
     * build a new layout even when a window already exists.
     */
    public interface FormattingListener extends ItemListener {
        /**
         * Called once per item on every build; the returned string becomes the item's text, with
         * position the item index and item the string from the list.
         */
        String formatItem(View parentView, View target, int selectPosition, int position, String item);
    }

    public interface HideListener {
        void onHide();
    }

    /**
     * Called from the window's dismiss listener, so it fires however the popup closes;
     * setOnHideListener sets the same field.
     */
    public HideListener hideListener = null;

    /**
     * One arrow view reused by every build; showPopup detaches it from the previous layout before
     * adding it again.
     */
    private View arrow;
    private Context context;
    /**
     * Item list and listener of the latest show call, read by showPopup and again by the click
     * handlers at tap time.
     */
    private List<String> items;
    private ItemListener listener;

    private int paddingLeft, paddingTop, paddingRight, paddingBottom;

    private int pressedTextColor, normalTextColor;
    private int backgroundColor;
    private int pressedColor;
    private int cornerRadius;
    private int dividerColor;
    private int dividerWidth;
    private int dividerHeight;

    /**
     * Already in pixels after dp, so it is applied with COMPLEX_UNIT_PX and does not follow the
     * user's font scale.
     */
    private float textSize;
    private ColorStateList textColors;

    /**
     * Caller's value from show, passed unchanged to every listener callback.
     */
    private int selectedIndex;

    /**
     * Shared pressed/normal backgrounds for the first, last and only item, built once; each is
     * given to one item per build.
     */
    private StateListDrawable firstItemBackground;
    private StateListDrawable lastItemBackground;
    private StateListDrawable singleItemBackground;

    private GradientDrawable popupBackground;

    /**
     * Measured on the first build and kept while nonzero, since the same arrow view is reused.
     */
    private int arrowWidth;
    private int arrowHeight;
    /**
     * Window size from the last build, also used to centre the window and limit the arrow shift.
     */
    private int popupWidth;
    private int popupHeight;
    private PopupWindow popupWindow;

    private View parentView;
    /**
     * Set to the anchor by show and passed to formatItem and onItemClick.
     */
    private View target;
    private View anchor;

    /**
     * Converts density-independent pixels to pixels and truncates: at density 3, dp(0.5f) is 1.5
     * and becomes 1.
     */
    public int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Defaults are white text in both states, a translucent black body with grey pressed items,
     * and thin translucent white dividers; the arrow and all backgrounds are built here from these
     * values before any show.
     */
    public ActionPopup(Context context) {
        this.context = context;

        this.pressedTextColor = Color.WHITE;
        this.normalTextColor = Color.WHITE;

        this.textSize = dp(14f);

        this.paddingLeft = dp(10f);
        this.paddingTop = dp(5f);
        this.paddingRight = dp(10f);
        this.paddingBottom = dp(5f);

        this.backgroundColor = 0xCC000000;
        this.pressedColor = 0xE7777777;

        this.cornerRadius = dp(8f);

        this.dividerColor = 0x9AFFFFFF;
        this.dividerWidth = dp(0.5f);
        this.dividerHeight = dp(30f);

        // The arrow's color equals backgroundColor, so it reads as part of the popup body.
        this.arrow = createArrow(context);

        // Must follow the color and radius assignments above, since the drawables read those
        // values when built.
        initBackgrounds();
        initTextColors(normalTextColor, pressedTextColor);
    }

    /**
     * Middle items each get a new instance because one Drawable keeps a single state and bounds
     * and cannot serve several visible views at once.
     */
    private StateListDrawable createItemBackground() {
        StateListDrawable stateListDrawable = new StateListDrawable();
        GradientDrawable pressedShape = new GradientDrawable();
        pressedShape.setColor(pressedColor);

        GradientDrawable normalShape = new GradientDrawable();
        normalShape.setColor(Color.TRANSPARENT);

        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedShape);
        // The empty state set matches every state, so it must come after the pressed one;
        // StateListDrawable picks the first match.
        stateListDrawable.addState(new int[]{}, normalShape);

        return stateListDrawable;
    }

    public View createArrow(Context context) {
        return createTriangle(context, dp(16), dp(8), 0xCC000000);
    }

    /**
     * Falls back to system resources when there is no context, so dp still works using the system
     * display metrics.
     */
    private Resources getResources() {
        return context == null ? Resources.getSystem() : context.getResources();
    }

    /**
     * The triangle has corners at top-left, top-right and bottom-centre, so it points down; the
     * intrinsic size makes the ImageView wrap to exactly width by height.
     */
    public View createTriangle(Context context, final float width, final float height, final int color) {
        ImageView triangleView = new ImageView(context);
        triangleView.setImageDrawable(new Drawable() {
            @Override
            public void draw(Canvas canvas) {
                // Path and Paint are made on every draw; setAlpha and setColorFilter below do
                // nothing, so the given color is always used.
                Path path = new Path();
                Paint paint = new Paint();
                paint.setColor(color);
                paint.setStyle(Paint.Style.FILL);

                path.moveTo(0, 0);
                path.lineTo(width, 0);
                path.lineTo(width / 2, height);
                path.close();

                canvas.drawPath(path, paint);
            }

            @Override
            public void setAlpha(int alpha) {

            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {

            }

            @Override
            public int getOpacity() {
                return PixelFormat.TRANSLUCENT;
            }

            @Override
            public int getIntrinsicWidth() {
                return (int) width;
            }

            @Override
            public int getIntrinsicHeight() {
                return (int) height;
            }
        });

        return triangleView;
    }

    /**
     * UNSPECIFIED specs let the view report its natural size with no limit; measureWidth does the
     * same and reads the width.
     */
    private int measureHeight(View view) {
        int horizontalSpace = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int verticalSpace = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        view.measure(horizontalSpace, verticalSpace);

        return view.getMeasuredHeight();
    }

    private int measureWidth(View view) {
        int horizontalSpace = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int verticalSpace = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        view.measure(horizontalSpace, verticalSpace);

        return view.getMeasuredWidth();
    }

    /**
     * Closes the window only if it is showing; the window's dismiss listener then calls
     * hideListener.
     */
    public void dismiss() {

        // Nothing is dismissed once the host Activity is destroyed, when its windows are gone.
        if(context instanceof Activity && ((Activity)context).isDestroyed()){
            return;
        }
        if(popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismiss();
            return;
        }
    }

    /**
     * Corner radii come in pairs for top-left, top-right, bottom-right and bottom-left. The first
     * shapes round only the left corners and the next only the right ones, matching the ends of
     * the horizontal row. The single-item shapes round all four.
     */
    private void initBackgrounds() {
        GradientDrawable pressedTopShape = new GradientDrawable();
        pressedTopShape.setColor(pressedColor);
        pressedTopShape.setCornerRadii(new float[]{cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius});

        GradientDrawable normalTopShape = new GradientDrawable();
        normalTopShape.setColor(Color.TRANSPARENT);
        normalTopShape.setCornerRadii(new float[]{cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius});

        firstItemBackground = new StateListDrawable();
        firstItemBackground.addState(new int[]{android.R.attr.state_pressed}, pressedTopShape);
        firstItemBackground.addState(new int[]{}, normalTopShape);

        GradientDrawable pressedBottomShape = new GradientDrawable();
        pressedBottomShape.setColor(pressedColor);
        pressedBottomShape.setCornerRadii(new float[]{0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0});

        GradientDrawable normalBottomShape = new GradientDrawable();
        normalBottomShape.setColor(Color.TRANSPARENT);
        normalBottomShape.setCornerRadii(new float[]{0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0});

        lastItemBackground = new StateListDrawable();
        lastItemBackground.addState(new int[]{android.R.attr.state_pressed}, pressedBottomShape);
        lastItemBackground.addState(new int[]{}, normalBottomShape);

        GradientDrawable pressedSingleShape = new GradientDrawable();
        pressedSingleShape.setColor(pressedColor);
        pressedSingleShape.setCornerRadius(cornerRadius);

        GradientDrawable normalSingleShape = new GradientDrawable();
        normalSingleShape.setColor(Color.TRANSPARENT);
        normalSingleShape.setCornerRadius(cornerRadius);

        singleItemBackground = new StateListDrawable();
        singleItemBackground.addState(new int[]{android.R.attr.state_pressed}, pressedSingleShape);
        singleItemBackground.addState(new int[]{}, normalSingleShape);

        popupBackground = new GradientDrawable();
        popupBackground.setColor(backgroundColor);
        popupBackground.setCornerRadius(cornerRadius);
    }

    /**
     * Pressed color comes first, since the empty state set matches everything and ColorStateList
     * uses the first matching entry.
     */
    private void initTextColors(int normalTextColor, int pressedTextColor) {
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{}
        };

        int[] colors = new int[]{
                pressedTextColor,
                normalTextColor
        };

        textColors = new ColorStateList(states, colors);
    }

    /**
     * offsetX and offsetY are relative to the anchor's screen position, which is added back below;
     * show always clears popupWindow first, so each show builds a new layout.
     */
    private void showPopup(float offsetX, float offsetY) {


        if(context instanceof Activity && ((Activity)context).isFinishing()){
            return;
        }

        if(popupWindow == null || listener instanceof  FormattingListener) {
            // Vertical column: the rounded item row on top, the arrow under it pointing down.
            LinearLayout mainLayout = new LinearLayout(context);
            mainLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mainLayout.setOrientation(LinearLayout.VERTICAL);

            LinearLayout popupLayout = new LinearLayout(context);
            popupLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            popupLayout.setOrientation(LinearLayout.HORIZONTAL);
            popupLayout.setBackgroundDrawable(popupBackground);

            mainLayout.addView(popupLayout);

            if (arrow != null) {
                // On a rebuild the arrow keeps the LinearLayout params from the first build;
                // gravity centres it under the row.
                LinearLayout.LayoutParams lp = arrow.getLayoutParams() == null ?
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) :
                        (LinearLayout.LayoutParams) arrow.getLayoutParams();
                lp.gravity = Gravity.CENTER;
                arrow.setLayoutParams(lp);

                // A View can have only one parent, so the arrow leaves the previous build's layout
                // first, or addView would throw.
                ViewParent arrowParent = arrow.getParent();
                if (arrowParent != null && arrowParent instanceof ViewGroup) {
                    ((ViewGroup) arrowParent).removeView(arrow);
                }

                mainLayout.addView(arrow);
            }

            // An empty list adds no items or dividers, leaving only the body and arrow.
            for (int i = 0; i < items.size(); i++) {
                final int itemIndex = i;

                TextView textItem = new TextView(context);
                textItem.setTextColor(textColors);
                textItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                textItem.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                textItem.setClickable(true);

                textItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(target, selectedIndex, itemIndex);
                            dismiss();
                        }
                    }
                });

                if (listener instanceof FormattingListener) {
                    FormattingListener fl = (FormattingListener) listener;
                    textItem.setText(fl.formatItem(parentView, target, selectedIndex, i, items.get(i)));
                } else {
                    textItem.setText(items.get(i));
                }

                // With three items, index 0 gets the left-rounded background, index 2 the
                // right-rounded one and index 1 a new square one; a single item gets the fully
                // rounded one.
                if (items.size() > 1 && i == 0) {
                    textItem.setBackgroundDrawable(firstItemBackground);
                } else if (items.size() > 1 && i == items.size() - 1) {
                    textItem.setBackgroundDrawable(lastItemBackground);
                } else if (items.size() == 1) {
                    textItem.setBackgroundDrawable(singleItemBackground);
                } else {
                    textItem.setBackgroundDrawable(createItemBackground());
                }

                popupLayout.addView(textItem);

                // Dividers follow every item but the last: three items give two dividers, one item
                // none.
                if (items.size() > 1 && i != items.size() - 1) {
                    View divider = new View(context);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dividerWidth, dividerHeight);
                    layoutParams.gravity = Gravity.CENTER;
                    divider.setLayoutParams(layoutParams);
                    divider.setBackgroundColor(dividerColor);

                    popupLayout.addView(divider);
                }
            }

            // The popup is measured on every build, so a later show with other items gets its own
            // size; the arrow's size is measured only while still zero.
            popupWidth = measureWidth(popupLayout);
            // An explicit width in the arrow's params wins; WRAP_CONTENT is negative, so in that
            // case the arrow is measured.
            if (arrow != null && arrowWidth == 0)
                arrowWidth = arrow.getLayoutParams().width > 0 ? arrow.getLayoutParams().width :
                        measureWidth(arrow);
            if (arrow != null && arrowHeight == 0)
                arrowHeight = arrow.getLayoutParams().height > 0 ? arrow.getLayoutParams().height :
                        measureHeight(arrow);
            // The window height includes the arrow, so the arrow tip is the window's bottom edge.
            popupHeight = measureHeight(popupLayout) + arrowHeight;

            // The empty BitmapDrawable gives the focusable window a background, which lets it
            // close on a back press or an outside touch.
            this.popupWindow = new PopupWindow(mainLayout, popupWidth, popupHeight, true);
            popupWindow.setTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (hideListener != null) {
                        hideListener.onHide();
                    }
                }
            });
        }

        int[] location = new int[2];
        // Adding offsetX to this x gives back the screen x the caller passed to show.
        anchor.getLocationOnScreen(location);

        // shift the arrow so it keeps pointing at the touch point when the popup is clamped to a screen edge
        if (arrow != null) {
            // The shift is capped at half the popup width minus half the arrow and one corner
            // radius, keeping the arrow off the rounded corner. With popupWidth 200, arrowWidth 32
            // and cornerRadius 16 the caps are -68 and +68; a point at x 40 gives max(40 - 100,
            // -68) = -60, moving the arrow 60 px left.
            float rightTouchAdjustment = arrowWidth / 2f + cornerRadius - popupWidth / 2f;
            float leftTouchAdjustment = popupWidth / 2f - arrowWidth / 2f - cornerRadius;

            float screenWidth = context.getResources().getDisplayMetrics().widthPixels;

            if (location[0] + offsetX < popupWidth / 2f) {
                arrow.setTranslationX(Math.max(location[0] + offsetX - popupWidth / 2f, rightTouchAdjustment));
            } else if (location[0] + offsetX + popupWidth / 2f > screenWidth) {
                arrow.setTranslationX(Math.min(location[0] + offsetX + popupWidth / 2f - screenWidth, leftTouchAdjustment));
            } else {
                // The reset is needed because the reused arrow keeps its translation from earlier
                // shows.
                arrow.setTranslationX(0);
            }
        }

        if (!popupWindow.isShowing()) {
            // Adding 0.5 before the cast rounds positive values to the nearest pixel; x 300 with
            // popupWidth 200 gives 200, centring the window on x, and the y offset puts the
            // window's bottom at the given y.
            int xOffset = (int) (0.5f + location[0] + offsetX - popupWidth / 2f);
            int yOffset = (int) (0.5f + location[1] + offsetY - popupHeight);

            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xOffset, yOffset);
        }
    }

    /**
     * offsetX and offsetY are screen coordinates: they are made relative to the anchor here and
     * showPopup adds the anchor position back.
     */
    public void show(View anchor, int selectedIndex, float offsetX, float offsetY, List<String> items, ItemListener listener) {
        this.anchor = anchor;
        this.selectedIndex = selectedIndex;
        this.items = items;
        this.listener = listener;

        // A popup still showing from an earlier call closes before the new one is built.
        dismiss();
        // Cleared so showPopup builds a new window for these items.
        this.popupWindow = null;
        target = anchor;

        // A null listener always shows; otherwise shouldShow decides, and false leaves nothing on
        // screen because the earlier popup is already closed.
        if (listener == null || listener.shouldShow(anchor, target, selectedIndex)) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);

            showPopup(offsetX - location[0], offsetY - location[1]);
        } else {
            return;
        }
    }

    public void setOnHideListener(HideListener listener) {
        this.hideListener = listener;
    }
}
