package com.jalnetix.baucuatomcaganai;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;

/**
 * Wheel of equal segments, one for each FortuneItem, with a pointer at the top. Item 0 starts at
 * the pointer and the others follow clockwise; the wheel turns clockwise.
 */
public class FortuneView extends View {
	private static final int TURNS = 5;
	private static final long SPIN_TIME = 4000;

	ArrayList<FortuneItem> items = new ArrayList<FortuneItem>();
	// Degrees the wheel has turned clockwise from its start.
	float rotation = 0;
	// Read by a background task while the main thread spins the wheel.
	volatile boolean spinning = false;
	int grooveIndex = 0;
	GrooveListener grooveListener;
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public FortuneView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addFortuneItems(ArrayList<FortuneItem> items) {
		this.items.addAll(items);
		invalidate();
	}

	public int getTotalItems() {
		return items.size();
	}

	public boolean isSpin() {
		return spinning;
	}

	public void setGrooveListener(GrooveListener grooveListener) {
		this.grooveListener = grooveListener;
	}

	/**
	 * The index of the item under the pointer.
	 */
	public int getSelectedIndex() {
		float sweep = 360f / items.size();
		return (int) ((((-rotation) % 360 + 360) % 360) / sweep) % items.size();
	}

	/**
	 * Spins some whole turns and stops with the middle of the item under the pointer. isSpin() is
	 * true from this call until the wheel stops; a call during a spin is ignored.
	 */
	public void setSelectedItem(int index) {
		if (spinning) {
			return;
		}
		spinning = true;
		float sweep = 360f / items.size();
		float target = -(index * sweep + sweep / 2);
		float delta = ((target - rotation) % 360 + 360) % 360;
		ValueAnimator animator = ValueAnimator.ofFloat(rotation, rotation + TURNS * 360 + delta);
		animator.setDuration(SPIN_TIME);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				rotation = (Float) animation.getAnimatedValue();
				int index = getSelectedIndex();
				if (index != grooveIndex) {
					grooveIndex = index;
					if (grooveListener != null) {
						grooveListener.onGrooveChange(index);
					}
				}
				invalidate();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				rotation %= 360;
				spinning = false;
			}
		});
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int n = items.size();
		if (n == 0) {
			return;
		}
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
		float sweep = 360f / n;
		float half = r * (float) Math.sin(Math.toRadians(sweep / 2)) * 0.6f;
		RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
		RectF image = new RectF(cx - half, cy - r * 0.9f, cx + half, cy - r * 0.3f);
		for (int i = 0; i < n; i++) {
			canvas.save();
			// Turns the middle of item i to the top, where canvas angle -90 lies.
			canvas.rotate(rotation + i * sweep + sweep / 2, cx, cy);
			paint.setColor(i % 2 == 0 ? Color.WHITE : Color.LTGRAY);
			canvas.drawArc(oval, -90 - sweep / 2, sweep, true, paint);
			canvas.drawBitmap(items.get(i).bitmap, null, image, null);
			canvas.restore();
		}
		Path pointer = new Path();
		pointer.moveTo(cx - r * 0.08f, cy - r);
		pointer.lineTo(cx + r * 0.08f, cy - r);
		pointer.lineTo(cx, cy - r * 0.8f);
		pointer.close();
		paint.setColor(Color.RED);
		canvas.drawPath(pointer, paint);
	}
}
