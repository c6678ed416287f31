/*
 * Turns a horizontal drag on a tab view into a dismiss gesture. A down event records the start
 * position, and moves past the touch slop shrink and shift the view and mark a swipe. An up or
 * cancel event then reports onDismiss or animates the view back, and resets all state. It returns
 * false for every event, so the view's own touch handling and click listener still run.
 */
package in.elmeno.potolo.tab;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

public class SwipeDismissListener implements View.OnTouchListener {
	private int touchSlop;
	private float startX;
	private DismissListener listener;
	private VelocityTracker velocityTracker;
	private boolean swiping;
	SwipeDismissListener(View specimen, DismissListener listener){
		this.listener = listener;
		ViewConfiguration vc = ViewConfiguration.get(specimen.getContext());
		this.touchSlop = vc.getScaledTouchSlop();
		
	}
	

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN: {
				startX = event.getRawX();
				velocityTracker = VelocityTracker.obtain();
				velocityTracker.addMovement(event);
				break;
			}
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP: {
				// An up or cancel with no preceding down in this listener is ignored.
				if (velocityTracker==null)
					break;
				velocityTracker.addMovement(event);
				double diff = Math.abs(event.getRawX() - startX);
				// A dismiss needs an active swipe released (not cancelled) after a drag longer than
				// 1.4 times the view's height. For example, a tab 100px tall must move more than 140px.
				if (diff>v.getHeight()*1.4 && swiping && event.getActionMasked() == MotionEvent.ACTION_UP)
					listener.onDismiss();
				else {
					if (swiping)
						v.animate().scaleX(1).scaleY(1).translationX(0).setDuration(200);
				}
				startX = 0;
				velocityTracker.recycle();
				velocityTracker = null;
				swiping=false;
				break;
			}

			case MotionEvent.ACTION_MOVE: {
				if (velocityTracker == null)
					break;
				velocityTracker.addMovement(event);

				float deltaX = event.getRawX() - startX;

				// Below the system touch slop a move is ignored, so small jitter during a tap does
				// not start a swipe.
				if (Math.abs(deltaX) > touchSlop) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
					// Cancel the view's own touch handling once the swipe has started
					MotionEvent cancelEvent = MotionEvent.obtainNoHistory(event);
					cancelEvent.setAction(MotionEvent.ACTION_CANCEL | (event.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
					v.onTouchEvent(cancelEvent);
					cancelEvent.recycle();
					// Scale falls to zero at half the width, and translation is twice the drag. On
					// a 400px wide view a 100px drag gives scale 0.5 and a 200px shift.
					v.setScaleX(Math.max(0f, Math.min(1f, 1f - 2 * Math.abs(deltaX) / v.getWidth())));
					v.setScaleY(Math.max(0f, Math.min(1f, 1f - 2 * Math.abs(deltaX) / v.getWidth())));
					v.setTranslationX(deltaX * 2);
					swiping=true;
				}

				break;
			}
		}
		return false;
	}


	public interface DismissListener {
		void onDismiss();
	}
}
