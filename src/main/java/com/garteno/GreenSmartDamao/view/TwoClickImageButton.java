/*
 * An image button that splits its touch area into two halves and reports which half was pressed. A
 * touch down checks whether it lands in the top (or left) half, remembers the answer and tells the
 * listener. A touch up reports the end of the touch, then a click on the half where the touch
 * began. A cancel only reports the end of the touch. The half's rectangle is rebuilt from the
 * layout params whenever they or the orientation are set, and every event still goes to the normal
 * button handling.
 */
package com.garteno.GreenSmartDamao.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageButton;

/**
 * 两个点击事件的Button
 */
@SuppressLint("AppCompatCustomView")
public class TwoClickImageButton extends ImageButton {

    /**
     * View-local rectangle anchored at (0,0). It stays empty until layout params or the
     * orientation are set, so before then every press counts as the down/right half.
     */
    private Rect upRect = new Rect();// up或者left的区域
    private Orientation orientation = Orientation.VERTICAL;// 按钮方向
    /**
     * Kept from the down event, so the up event clicks the half where the touch began even if the
     * finger has moved.
     */
    private boolean isTouchUpOrLeft = true;// 是否点到了up或者left的区域
    private TowOnClickListener towOnClickListener;// 点击监听

    /**
     * 按钮方向
     */
    public enum Orientation {
        VERTICAL,// 垂直
        HORIZONTAL// 水平
    }

    public TwoClickImageButton(Context context) {
        super(context);
    }

    public TwoClickImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwoClickImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        // With no listener or a disabled button, only the superclass sees the event.
        if (towOnClickListener != null && isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // With params of 100x200, vertical gives upRect (0,0,100,100), so a press at
                    // y=150 counts as down/right.
                    if (upRect.contains(x, y)) {
                        isTouchUpOrLeft = true;
                        towOnClickListener.upOrLeftOnTouchDown(this);
                    } else {
                        isTouchUpOrLeft = false;
                        towOnClickListener.downOrRightOnTouchDown(this);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // onTouchUp always runs before the click callback.
                    towOnClickListener.onTouchUp(this);
                    if (isTouchUpOrLeft) {
                        towOnClickListener.upOrLeftOnClick(this);
                    } else {
                        towOnClickListener.downOrRightOnClick(this);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    towOnClickListener.onTouchUp(this);
                    break;
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        if (orientation == Orientation.VERTICAL) {
            // Reads the raw width and height fields, so the halves only match the view when these
            // are pixel sizes.
            upRect.set(0, 0, params.width, params.height / 2);
        } else {
            upRect.set(0, 0, params.width / 2, params.height);
        }
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
        if (orientation == Orientation.VERTICAL) {
            // getLayoutParams() must already be non-null, so call this after the params are set.
            upRect.set(0, 0, getLayoutParams().width, getLayoutParams().height / 2);
        } else {
            upRect.set(0, 0, getLayoutParams().width / 2, getLayoutParams().height);
        }
    }

    public void setTowOnClickListener(TowOnClickListener towOnClickListener) {
        this.towOnClickListener = towOnClickListener;
    }

    public interface TowOnClickListener {
        /**
         * 接触up或left
         */
        void upOrLeftOnTouchDown(TwoClickImageButton im);

        /**
         * 点击up或left
         */
        void upOrLeftOnClick(TwoClickImageButton im);

        /**
         * 接触down或right
         */
        void downOrRightOnTouchDown(TwoClickImageButton im);

        /**
         * 点击down或right
         */
        void downOrRightOnClick(TwoClickImageButton im);

        /**
         * 接触离开
         */
        void onTouchUp(TwoClickImageButton im);
    }
}
