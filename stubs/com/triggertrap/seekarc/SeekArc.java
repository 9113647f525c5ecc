/*
 * A circular seek bar whose progress, set by code or by touch, is clamped into 0..max, passed to
 * the listener and drawn as an arc clockwise from the top.
 */
package com.triggertrap.seekarc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for Triggertrap's SeekArc (com.github.Triggertrap:SeekArc, not served): a circular seek
 * bar holding a progress of 0..max (max 100). Setting the progress, by code or by touch, tells the
 * listener, as the library does.
 */
public class SeekArc extends View {

  public interface OnSeekArcChangeListener {
    void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

    void onStartTrackingTouch(SeekArc seekArc);

    void onStopTrackingTouch(SeekArc seekArc);
  }

  private int max = 100;
  private int progress = 0;
  private OnSeekArcChangeListener listener;
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final RectF oval = new RectF();

  public SeekArc(Context context) {
    super(context);
  }

  /**
   * This stub ignores the attribute set, so XML attributes have no effect, unlike the library's
   * SeekArc, which reads its styled attributes when it is built.
   */
  public SeekArc(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SeekArc(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public void setOnSeekArcChangeListener(OnSeekArcChangeListener listener) {
    this.listener = listener;
  }

  public int getProgress() {
    return progress;
  }

  public void setProgress(int progress) {
    updateProgress(progress, false);
  }

  public int getMax() {
    return max;
  }

  public void setMax(int max) {
    this.max = max;
  }

  private void updateProgress(int value, boolean fromUser) {
    progress = Math.max(0, Math.min(max, value));
    if (listener != null) listener.onProgressChanged(this, progress, fromUser);
    invalidate();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        if (listener != null) listener.onStartTrackingTouch(this);
        updateOnTouch(event);
        return true;
      case MotionEvent.ACTION_MOVE:
        updateOnTouch(event);
        return true;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        if (listener != null) listener.onStopTrackingTouch(this);
        return true;
      default:
        return super.onTouchEvent(event);
    }
  }

  /** The angle clockwise from the top gives the progress. */
  private void updateOnTouch(MotionEvent event) {
    double angle = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
    if (angle < 0) angle += 360;
    updateProgress((int) Math.round(angle / 360 * max), true);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    float inset = 8;
    oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(inset);
    paint.setColor(0xFFCCCCCC);
    canvas.drawArc(oval, -90, 360, false, paint);
    paint.setColor(0xFF1565C0);
    canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
  }
}
