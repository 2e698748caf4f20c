/*
 * Stand-in for the picker library, which no registry serves here: a bottom dialog with a title,
 * Cancel and Submit, and a WheelView of the given list that starts at the selected option. Submit
 * hands the chosen index to the listener.
 */
package com.widget.pickerview.view;

import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.contrarywind.view.WheelView;
import com.widget.pickerview.builder.OptionsPickerBuilder;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView {

    public final OptionsPickerBuilder options;
    public final Dialog dialog;
    public final WheelView wheelView;
    public final TextView cancelView;
    public final TextView submitView;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        options = builder;
        dialog = new Dialog(builder.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(builder.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(builder.context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        cancelView = label(builder.cancelText, Color.GRAY);
        TextView titleView = label(builder.title, Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        submitView = label(builder.submitText, Color.parseColor("#00A2E3"));
        bar.addView(cancelView);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submitView);
        root.addView(bar);
        wheelView = new WheelView(builder.context);
        wheelView.setCyclic(builder.cyclic);
        wheelView.setLineSpacingMultiplier(builder.lineSpacingMultiplier);
        root.addView(wheelView);
        dialog.setContentView(root);
        cancelView.setOnClickListener(v -> dialog.dismiss());
        submitView.setOnClickListener(v -> {
            dialog.dismiss();
            if (options.listener != null) {
                options.listener.onOptionsSelect(wheelView.getCurrentItem(), 0, 0, submitView);
            }
        });
    }

    private TextView label(String text, int color) {
        TextView view = new TextView(options.context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(16);
        int padding = (int) (16 * options.context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    public void setPicker(List<String> items) {
        wheelView.setItems(new ArrayList<>(items));
        wheelView.setCurrentItem(options.selectOption);
    }

    public void show() {
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
