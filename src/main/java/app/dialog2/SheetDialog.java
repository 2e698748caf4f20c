/*
 * A BottomSheetDialog that at creation can set a peek height and a fixed height pinned to the
 * bottom at full width, makes the sheet container transparent when found, and turns a move to the
 * hidden state into a dismiss. A value of zero or less skips its step, as with the one-argument
 * constructor. The behavior is looked up through getSheetBehavior and cached for the other steps.
 */
package app.dialog2;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.garveria.audio.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class SheetDialog extends BottomSheetDialog {
    private BottomSheetBehavior behavior;
    /**
     * Field initializers run after super(context) returns, so the dialog's window already exists
     * here.
     */
    private Window window=getWindow();
    private Context context;
    private int peekHeight;
    private int height;

    public SheetDialog(@NonNull Context context) {
        super(context);
        this.context=context;
    }

    public SheetDialog(@NonNull Context context,int peekHeight,int height) {
        this(context);
        this.context=context;
        this.peekHeight=peekHeight;
        this.height=height;
        // applyHeight in onCreate replaces this layout when height is positive.
        getWindow().setLayout(1000, 100);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Peek height and the callback need the behavior and are skipped when the sheet view is
        // not found; applyHeight changes only the window.
        applyPeekHeight();
        applyHeight();
        addBehaviorCallback();
    }
    private BottomSheetBehavior.BottomSheetCallback behaviorCallback =new BottomSheetBehavior.BottomSheetCallback(){
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            // A hidden sheet dismisses the dialog, and the behavior is set back to collapsed so it
            // is not left hidden if the dialog is shown again.
            if(newState==BottomSheetBehavior.STATE_HIDDEN){
                dismiss();
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_COLLAPSED);
            }

        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
    };
    /**
     * Finds the design_bottom_sheet view once, makes its background transparent and caches its
     * behavior; returns null while that view is absent.
     */
    private BottomSheetBehavior getSheetBehavior(){
        if(behavior!=null){
            return behavior;
        }
        View bottomSheet = window.findViewById(R.id.design_bottom_sheet);
        if(bottomSheet==null){
            return null;
        }
        bottomSheet.setBackgroundColor(context.getColor(R.color.transparent));
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        return this.behavior=behavior;
    }
    private void addBehaviorCallback(){
        if(getSheetBehavior()!=null){
            behavior.addBottomSheetCallback(behaviorCallback);
        }

    }
    private void applyHeight(){
        // Zero or negative means no height was given.
        if(height<=0){
            return;
        }
        // Full width at the given pixel height, pinned to the screen bottom.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, height);
        window.setGravity(Gravity.BOTTOM);

    }
    private void applyPeekHeight(){
        if(peekHeight<=0){
            return;
        }
        if(getSheetBehavior()!=null){
            behavior.setPeekHeight(peekHeight);
            // With a peek height set, the sheet cannot be dragged down to the hidden state.
            behavior.setHideable(false);
        }

    }
}
