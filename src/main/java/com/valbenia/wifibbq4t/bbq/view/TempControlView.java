/*
 * Draws a round temperature dial and lets the user turn it by dragging around the view centre.
 * Every angleRate degrees of knob rotation adds one degree to the temperature, which is kept
 * between minTemp and maxTemp. onDraw paints a shadow bitmap, then the enabled or disabled knob
 * bitmap rotated by rotateAngle, then a background bitmap carrying the temperature and an optional
 * unit sign. A touch first records the pointer angle. Each move adds the change in angle through
 * increaseAngle and redraws, and the final up reports to the listener. The listener is called
 * without a null check, so setOnTempViewTouchListener must run before the first touch.
 */
package com.valbenia.wifibbq4t.bbq.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.valbenia.wifibbq4t.R;
import com.valbenia.wifibbq4t.base.base.utils.Utils;

public class TempControlView extends View {

    /**
     * height and width come from onSizeChanged. displayWidth is the screen width in pixels, read
     * once in the constructor, and it sets the knob scale in drawButton.
     */
    private int height, width, displayWidth;
    /**
     * rotateAngle is the knob's total rotation in degrees. currentAngle is the pointer angle at
     * the previous touch event, so each move adds only the change since then.
     */
    private float downX, downY, rotateAngle, currentAngle;
    private Bitmap buttonImage, buttonImageShadow, tempBgImage, disableImage;
    private Paint titlePaint, tempFlagPaint, buttonPaint, tempPaint, unitPaint;
    private int buttonImageWidth;
    private PaintFlagsDrawFilter paintFlagsDrawFilter;
    private int temperature = 32;
    private float zoom;
    /**
     * angleRate is the number of degrees of rotation per degree of temperature; with 6, one full
     * turn covers 60 degrees.
     */
    private int minTemp, maxTemp, angleRate;
    private float angleOne;
    private OnTempTouchListener onTempTouchListener;
    private boolean isEnable;
    private String unit;

    public TempControlView(Context context) {
        this(context, null);
    }

    public TempControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Defaults give a 32 to 590 range at 6 degrees per step and load the default bitmaps;
     * initTempView can replace the range and the knob bitmaps later.
     */
    public TempControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        minTemp = 32;
        maxTemp = 590;
        angleRate = 6;
        angleOne = 1;
        buttonImage = Utils.decodeBitmapResource(getResources(), R.mipmap.icon_bbq_max_value_enable);
        disableImage = Utils.decodeBitmapResource(getResources(), R.mipmap.icon_bbq_max_value_disable);
        buttonImageShadow = Utils.decodeBitmapResource(getResources(), R.mipmap.icon_bbq_temp_shadow);
        tempBgImage = Utils.decodeBitmapResource(getResources(), R.mipmap.icon_bbq_preset_temp_bg);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        displayWidth = displayMetrics.widthPixels;
        init();
    }

    private void init() {
        titlePaint = new Paint();
        titlePaint.setAntiAlias(true);
        titlePaint.setTextSize(sp2px(15));
        titlePaint.setColor(Color.parseColor("#3B434E"));
        titlePaint.setStyle(Paint.Style.STROKE);
        tempFlagPaint = new Paint();
        tempFlagPaint.setAntiAlias(true);
        tempFlagPaint.setTextSize(sp2px(25));
        tempFlagPaint.setColor(Color.parseColor("#E4A07E"));
        tempFlagPaint.setStyle(Paint.Style.STROKE);
        buttonPaint = new Paint();
        tempFlagPaint.setAntiAlias(true);
        paintFlagsDrawFilter = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        tempPaint = new Paint();
        tempPaint.setAntiAlias(true);
        tempPaint.setTextSize(sp2px(30));
        tempPaint.setColor(Color.parseColor("#6796C2"));
        tempPaint.setStyle(Paint.Style.FILL);
        unitPaint = new Paint();
        unitPaint.setAntiAlias(true);
        unitPaint.setTextSize(sp2px(14));
        unitPaint.setColor(Color.parseColor("#6796C2"));
        unitPaint.setStyle(Paint.Style.FILL);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        height = h;
        width = w;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawButton(canvas);
        drawTemp(canvas);
    }

    private void drawButton(Canvas canvas) {
        float bitmapWidth = buttonImageShadow.getWidth();
        float bitmapHeight = buttonImageShadow.getHeight();
        // zoom scales the shadow bitmap to half of the screen width less 45dp. Both knob bitmaps
        // use the same factor, and drawTemp uses it to find the knob's top edge. Example: a 1080
        // px screen at 3x density (45dp = 135 px) with a 400 px wide shadow gives 945 / 2 / 400 ≈
        // 1.18.
        zoom = (displayWidth - dp2px(45)) / 2f / bitmapWidth;
        bitmapWidth = bitmapWidth * zoom;
        bitmapHeight = bitmapHeight * zoom;
        Matrix matrix = new Matrix();
        // Translating and then scaling about that same corner keeps the top-left corner fixed, so
        // the scaled shadow grows right and down from a point 30dp below the centred position.
        matrix.setTranslate((width - bitmapWidth) / 2, (height - bitmapHeight) / 2 + dp2px(30));

        matrix.postScale(zoom, zoom,
                (width - bitmapWidth) / 2, (height - bitmapHeight) / 2 + dp2px(30));

        canvas.drawBitmap(buttonImageShadow, matrix, buttonPaint);

        if (isEnable) {
            bitmapWidth = buttonImage.getWidth();
            bitmapHeight = buttonImage.getHeight();
            matrix = new Matrix();
            matrix.setTranslate((width - bitmapWidth) / 2, (height - bitmapHeight) / 2 + dp2px(30));
            // The rotation and scale share the pivot 30dp below the view centre, so the knob turns
            // in place over the shadow.
            matrix.postRotate(rotateAngle, width / 2, height / 2 + dp2px(30));
            matrix.postScale(zoom, zoom, width / 2, height / 2 + dp2px(30));
            // Turns on anti-aliasing and bitmap filtering so the edges of the rotated, scaled
            // bitmap are smoothed.
            canvas.setDrawFilter(paintFlagsDrawFilter);
            canvas.drawBitmap(buttonImage, matrix, buttonPaint);
        } else {
            bitmapWidth = disableImage.getWidth();
            bitmapHeight = disableImage.getHeight();
            matrix = new Matrix();
            matrix.setTranslate((width - bitmapWidth) / 2, (height - bitmapHeight) / 2 + dp2px(30));
            matrix.postRotate(rotateAngle, width / 2, height / 2 + dp2px(30));
            matrix.postScale(zoom, zoom, width / 2, height / 2 + dp2px(30));
            canvas.setDrawFilter(paintFlagsDrawFilter);
            canvas.drawBitmap(disableImage, matrix, buttonPaint);
        }
    }

    private void drawTemp(Canvas canvas) {
        canvas.save();
        canvas.translate(getWidth() / 2, getHeight() / 2);
        // The background is centred horizontally on the view, with its own vertical centre on the
        // top edge of the scaled shadow.
        canvas.drawBitmap(tempBgImage, -tempBgImage.getWidth() / 2,
                -(buttonImageShadow.getHeight() * zoom / 2) - (tempBgImage.getHeight() / 2), buttonPaint);
        float textWidth = tempPaint.measureText(temperature + "");
        // This offset centres the digits vertically on y = 0. The draw call then shifts them up by
        // half the scaled shadow height, onto the background's centre line.
        float baseLine = -(tempPaint.ascent() + tempPaint.descent()) / 2;
        String flag = "";
        float flagWidth = 0;
        // Only "f" and "c" draw a unit sign. For a null or any other unit, flagWidth stays 0 and
        // the number is centred alone. Otherwise the number shifts left by half the sign width and
        // the sign starts where the number ends.
        if (unit != null) {
            if (unit.equals("f")) {
                flag = "℉";
                flagWidth = unitPaint.measureText(flag);
                canvas.drawText(flag, textWidth / 2 - flagWidth / 2, -(buttonImageShadow.getHeight() * zoom / 2), unitPaint);
            } else if (unit.equals("c")) {
                flag = "℃";
                flagWidth = unitPaint.measureText(flag);
                canvas.drawText(flag, textWidth / 2 - flagWidth / 2, -(buttonImageShadow.getHeight() * zoom / 2), unitPaint);
            }
        }
        canvas.drawText(temperature + "", -textWidth / 2 - (flagWidth / 2), baseLine - (buttonImageShadow.getHeight() * zoom / 2), tempPaint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float currentX, currentY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Keeps a scrolling parent from taking over the drag; this is released on
                // ACTION_UP.
                getParent().requestDisallowInterceptTouchEvent(true);
                // touches starting on the preset temperature area don't turn the dial
                if (downX > (width - tempBgImage.getWidth()) / 2 && downX < tempBgImage.getWidth() + (width - tempBgImage.getWidth()) / 2
                        && downY < tempBgImage.getHeight()) {
                    // downX and downY are already stored, so the MOVE and UP of this same gesture
                    // repeat the area test against the same start point.
                    return true;
                }
                if (isEnable) {
                    onTempTouchListener.onDown();
                }
                // The starting angle is taken even when disabled, but MOVE only uses it while
                // enabled.
                currentAngle = calcAngle(downX, downY);
                break;
            case MotionEvent.ACTION_MOVE:
                currentX = event.getX();
                currentY = event.getY();
                if (downX > (width - tempBgImage.getWidth()) / 2 && downX < tempBgImage.getWidth() + (width - tempBgImage.getWidth()) / 2
                        && downY < tempBgImage.getHeight()) {
                    return true;
                }
                if (isEnable) {
                    float move_angle = calcAngle(currentX, currentY);
                    // The pointer angle jumps by about 360 when it crosses the 0/360 line, so a
                    // change beyond ±300 is folded back. Example: moving from 355 to 5 gives -350,
                    // which is taken as +10.
                    if (move_angle - currentAngle > 300) {
                        increaseAngle(-(360 - (move_angle - currentAngle)));
                    } else if (move_angle - currentAngle < -300) {
                        increaseAngle(360 + (move_angle - currentAngle));
                    } else {
                        increaseAngle(move_angle - currentAngle);
                    }
                    currentAngle = move_angle;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // onClick fires when both the down point and the up point lie in the background
                // area extended 20dp downward, even when disabled. Any other gesture reports onUp,
                // but only when enabled.
                if (downX > (width - tempBgImage.getWidth()) / 2 && downX < tempBgImage.getWidth() + (width - tempBgImage.getWidth()) / 2
                        && downY < tempBgImage.getHeight() + dp2px(20)
                        && event.getX() > (width - tempBgImage.getWidth()) / 2 && event.getX() < tempBgImage.getWidth() + (width - tempBgImage.getWidth()) / 2
                        && event.getY() < tempBgImage.getHeight() + dp2px(20)) {
                    onTempTouchListener.onClick(temperature);
                } else {
                    if (isEnable) {
                        onTempTouchListener.onUp(temperature);
                    }
                }
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // Returning true consumes ACTION_DOWN, so the view goes on receiving that gesture's MOVE
        // and UP events.
        return true;    //注意返回值！
    }

    // angle in degrees of the point around the view centre
    private float calcAngle(float x, float y) {
        // The point is measured from the plain view centre. Because screen y grows downward,
        // angles grow clockwise. The result lies in [0, 360), except on the vertical line through
        // the centre, where it is 90 below and -90 above or at the centre. Example: 10 px right
        // and 10 px above the centre gives k = 1 and 360 - 45 = 315.
        float k;
        double start_angle;
        x -= width / 2;
        y -= height / 2;
        if (x == 0) {
            if (y > 0) start_angle = Math.PI / 2;
            else start_angle = -Math.PI / 2;
        } else {
            k = Math.abs(y / x);
            if (x > 0) {
                if (y >= 0) start_angle = Math.atan(k);
                else start_angle = 2 * Math.PI - Math.atan(k);
            } else {
                if (y >= 0) start_angle = Math.PI - Math.atan(k);
                else start_angle = Math.PI + Math.atan(k);
            }
        }
        start_angle = start_angle * 180 / Math.PI;
        return (float) start_angle;
    }


    private void increaseAngle(float move_angle) {
        // Adding 0.5 before the int cast rounds to the nearest step. Example: minTemp 32,
        // rotateAngle 60 and move 7 give (67 / 6 + 0.5) = 11.67, cast to 11, so the temperature is
        // 43.
        temperature = minTemp + (int) ((rotateAngle + move_angle / angleOne) / angleRate + 0.5);
        if (temperature < minTemp) {
            temperature = minTemp;
        } else if (temperature > maxTemp) {
            temperature = maxTemp;
        } else {
            // Rotation builds up only while the result is in range, so at either limit the knob
            // stops and further dragging just clamps the temperature.
            rotateAngle += move_angle;
        }
    }

    /**
     * Keeps the current limits and only moves the knob.
     */
    public void setTemp(int temp) {
        setTemp(minTemp, maxTemp, temp);
    }

    /**
     * Sets the unit, the enabled state and the range, and decodes new knob bitmaps before placing
     * the knob at temp.
     */
    public void initTempView(boolean isEnable, String unit, int minTemp, int maxTemp, int temp, int enableImageId, int disableImageId) {
        this.unit = unit;
        this.isEnable = isEnable;
        this.minTemp = minTemp;
        this.maxTemp = maxTemp;
        buttonImage = BitmapFactory.decodeResource(getResources(), enableImageId);
        disableImage = BitmapFactory.decodeResource(getResources(), disableImageId);
        setTemp(temp);
    }

    public void setTemp(int minTemp, int maxTemp, int temp) {
        this.minTemp = minTemp;
        this.maxTemp = maxTemp;
        if (temp < minTemp) {
            this.temperature = minTemp;
        } else {
            this.temperature = temp;
        }
        // The knob angle is derived back from the temperature. Example: minTemp 32 and temp 100
        // give 68 × 6 = 408 degrees, slightly more than one full turn.
        rotateAngle = (temp - minTemp) * angleRate * angleOne;
        invalidate();
    }

    public void setOnTempViewTouchListener(OnTempTouchListener onTempTouchListener) {
        this.onTempTouchListener = onTempTouchListener;
    }


    /**
     * The result is cast, so fractional pixels are dropped.
     */
    public int dp2px(float dpvalue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpvalue, getResources().getDisplayMetrics());
    }

    private int sp2px(float spValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, getResources().getDisplayMetrics());
    }

    /**
     * onDown and onUp are called only while the view is enabled; onClick is called for a tap on
     * the temperature area in either state.
     */
    public interface OnTempTouchListener {
        public void onDown();

        public void onClick(int temp);

        public void onUp(int temp);
    }
}
