/*
 * Draws one circle per step across the width, the current step blue, following the bound
 * ViewPager's page; a finger lift maps x to a step (x 250 of width 300 with 3 steps gives step 2)
 * and calls each listener.
 */
package com.badoualy.stepperindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for badoualy's StepperIndicator (com.github.badoualy:stepper-indicator, not served): a
 * row of steps, one per page of the ViewPager it is bound to, the current page marked. A tap on a
 * step tells the step click listeners.
 */
public class StepperIndicator extends View implements ViewPager.OnPageChangeListener {

  public interface OnStepClickListener {
    void onStepClicked(int step);
  }

  private int stepCount;
  private int currentStep;
  private final List<OnStepClickListener> onStepClickListeners = new ArrayList<>();
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public StepperIndicator(Context context) {
    super(context);
  }

  public StepperIndicator(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public StepperIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void addOnStepClickListener(OnStepClickListener listener) {
    onStepClickListeners.add(listener);
  }

  /** Takes the pager's page count as the step count and follows its current page. */
  public void setViewPager(ViewPager pager) {
    setStepCount(pager.getAdapter() == null ? 0 : pager.getAdapter().getCount());
    currentStep = pager.getCurrentItem();
    pager.removeOnPageChangeListener(this);
    pager.addOnPageChangeListener(this);
    invalidate();
  }

  public int getStepCount() {
    return stepCount;
  }

  public void setStepCount(int stepCount) {
    this.stepCount = stepCount;
    invalidate();
  }

  public int getCurrentStep() {
    return currentStep;
  }

  @Override
  public void onPageSelected(int position) {
    currentStep = position;
    invalidate();
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

  @Override
  public void onPageScrollStateChanged(int state) {}

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_UP && stepCount > 0 && getWidth() > 0) {
      int step = Math.min(stepCount - 1, (int) (event.getX() / getWidth() * stepCount));
      for (OnStepClickListener listener : onStepClickListeners) listener.onStepClicked(step);
      return true;
    }
    return event.getAction() == MotionEvent.ACTION_DOWN || super.onTouchEvent(event);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (stepCount == 0) return;
    float slot = getWidth() / (float) stepCount;
    float radius = Math.min(slot, getHeight()) / 4f;
    for (int i = 0; i < stepCount; i++) {
      paint.setColor(i == currentStep ? 0xFF1565C0 : 0xFFCCCCCC);
      canvas.drawCircle(slot * i + slot / 2f, getHeight() / 2f, radius, paint);
    }
  }
}
