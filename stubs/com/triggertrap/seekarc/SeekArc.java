// Stand-in for Triggertrap's SeekArc (com.github.Triggertrap:SeekArc, served only by JitPack): a view
// holding a progress from 0 to max and telling its listener of every change, as the library does.
package com.triggertrap.seekarc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SeekArc extends View {
    public interface OnSeekArcChangeListener {
        void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekArc seekArc);

        void onStopTrackingTouch(SeekArc seekArc);
    }

    private OnSeekArcChangeListener listener;
    private int max = 100;
    private int progress = 0;

    public SeekArc(Context context) {
        super(context);
    }

    public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSeekArcChangeListener(OnSeekArcChangeListener listener) {
        this.listener = listener;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getProgress() {
        return progress;
    }

    /** Like the library's: the listener hears the value given, then it is kept within 0..max. */
    public void setProgress(int progress) {
        if (listener != null) {
            listener.onProgressChanged(this, progress, false);
        }
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }
}
