/*
 * Adds a swipe-right-to-close gesture to an Activity. The constructor moves the activity's content
 * view into a SwipeContentLayout, which takes the content's place in the decor view. Interception
 * records the down point and takes over a mostly horizontal rightward drag. onTouchEvent then
 * moves the content with the finger, and this layout's background shows a shadow that fades as the
 * content moves right. On release the content either slides out and triggers onBackPressed, or
 * animates back.
 */
package galtanor.loading;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

public class SwipeBackLayout {
	public boolean isFinished() {
		return finished;
	}
	/**
	 * Set when the slide-out animation ends, just before onBackPressed; nothing here clears it
	 * again.
	 */
	public boolean finished;

	public SwipeContentLayout swipeLayout;
	
	/**
	 * If the decor view has no content frame, contentView stays null and the setters below do
	 * nothing.
	 */
	public  SwipeBackLayout(Activity activity) {
		swipeLayout = new SwipeContentLayout(activity);
		swipeLayout.attachActivity(activity);
	}
	
	/**
	 * 设置颜色
	 */
	public void setMaskColor(String color) {
		// Color.parseColor throws IllegalArgumentException for strings it cannot parse. The color
		// replaces the white set in wrapContent.
		if(swipeLayout.getContentView() != null){
			swipeLayout.getContentView().setBackgroundColor(Color.parseColor(color));
		}
	}

	/**
	 * 设置手势是否能用
	 */
	public void setGestureEnabled(boolean enabled) {
		if(swipeLayout.getContentView() != null){
			swipeLayout.setGestureEnabled(enabled);
		}
	}


	/**
	 * Inner rather than static, so the slide-out can set the outer finished flag.
	 */
	public class SwipeContentLayout extends FrameLayout {
		/*
		 * 类注释:   wrap content加就引入了阴影 手势
		 */
		public ViewGroup decorView;
		public boolean gestureEnabled;
		public Activity activity; //要finish的activity
		/**
		 * Written on ACTION_DOWN during interception. handleTouch measures the drag from this same
		 * point, so the content starts already offset by the distance moved before the takeover.
		 */
		public float downX = 0, downY = 0; // 初始手势坐标点
		public View contentView;
		/**
		 * Obtained lazily in handleTouch and recycled only after a slide-out.
		 */
		public VelocityTracker velocityTracker;
		public int touchSlop = 0; // 是否可滑动范围
		public int screenWidth; // 控件宽度
		public boolean shadowEnabled;

		public SwipeContentLayout(Context context) {
			this(context, null);
		}

		public SwipeContentLayout(Context context, AttributeSet attrs) {
			this(context, attrs, 0);
		}

		public SwipeContentLayout(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			gestureEnabled = true;
			shadowEnabled = true;
			screenWidth = 0;
			//initial
			touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}

		/**
		 * Shadow Alpha  越右滑越淡
		 */
		public final int computeShadowColor(float alphaRatio) {
			// Alpha is 30% of the ratio scaled to 255: ratio 1 gives 76 and ratio 0.5 gives 38, so
			// the black shadow fades as the content moves right.
			float fullAlpha = alphaRatio * 255;
			int alpha = (int) (fullAlpha * 0.3);
			return Color.argb(alpha, 0, 0, 0);
		}

		public final void wrapContent() {
			decorView = (ViewGroup)activity.getWindow().getDecorView();
			contentView = (ViewGroup) decorView.findViewById(android.R.id.content);
			if(contentView != null){
				ViewGroup parent =  (ViewGroup)contentView.getParent();
				// The content must leave its old parent before it can be added here. This layout
				// then takes its place in that parent.
				parent.removeView(contentView);
				addView(contentView);
				// The opaque content hides this layout's background except for the strip uncovered
				// while dragging, where the shadow shows.
				contentView.setBackgroundColor(Color.WHITE);
				parent.addView(this);
			}
		}

		/**
		 * attach 当前的Activity
		 */
		public void attachActivity(Activity act) {
			activity = act;
			wrapContent();
		}

		/**
		 * 隐藏键盘
		 */
		public final void hideSoftKeyboard(Context context) {
			if (!(context instanceof Activity)) {  //这样可以在没有activity的context被调用时不报错
				return;
			}
			Activity activity = (Activity) context;
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				View v = activity.getCurrentFocus();
				if (v != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}

		//*************** 根据手势各种判断 *********************//


		/**
		 * 是否该拦截事件
		 */
		public final boolean shouldInterceptTouch(MotionEvent event) {
			if(!gestureEnabled){
				return false;
			}
			boolean shouldIntercept = false;
				int action = event.getAction();
				switch (action) {
					// Down is never intercepted, so children still receive the touch; only its
					// coordinates are kept.
					case MotionEvent.ACTION_DOWN: {
						downX = event.getX();
						downY = event.getY();
						return false;
					}
					case MotionEvent.ACTION_MOVE: {
						float offsetY = Math.abs(event.getY() - downY);
						float offsetX = Math.abs(event.getX() - downX);
						// Example with touchSlop 8: a vertical drift of 24 or more, or more
						// vertical than horizontal movement, leaves the gesture with the children.
						// A rightward move of 24 or more with smaller vertical drift takes it
						// over.
						if (offsetY >= touchSlop * 3) {
							shouldIntercept = false;
						} else if (offsetY > offsetX) {
							shouldIntercept = false;
						} else if ((event.getX() - downX) >= touchSlop * 3) {
							// 已明确是右关闭
							shouldIntercept = true;
							return true;
						}
					}
					case MotionEvent.ACTION_UP:{
					}

				}
			return shouldIntercept;
		}




		public final void resetContent() {
			contentView.clearAnimation();
			ObjectAnimator transAnim = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_X, 0);
			transAnim.start();
		}

		/**
		 * 处理滑动事件
		 */
		public final void handleTouch(MotionEvent event) {
			if (velocityTracker == null) {
				velocityTracker = VelocityTracker.obtain();
			}
			velocityTracker.addMovement(event);
			int action = event.getAction();
			switch (action) {
				case MotionEvent.ACTION_MOVE: {
					// Units of 1000 give velocity in pixels per second. UP reads the value
					// computed at the last MOVE.
					velocityTracker.computeCurrentVelocity(1000);
					float move = event.getX() - downX;
					// Leftward drags are ignored, so the content never moves left of where it
					// started.
					if (move > 0) {
						if (shadowEnabled) {
							// The ratio drops from 1 at the start to 0 at a full-width drag.
							// screenWidth comes from onSizeChanged.
							float alphaRatio = 1 - move / screenWidth;
							setBackgroundColor(computeShadowColor(alphaRatio));
						} else {
							setBackgroundColor(Color.TRANSPARENT);
						}
						contentView.setTranslationX(move);
						hideSoftKeyboard(getContext());
					}
					break;
				}
				case MotionEvent.ACTION_UP: {
					// Finishes when the content is dragged at least a third of its width (integer
					// division, so 1080 gives 360) or flung right faster than 4000 px/s. Otherwise
					// it springs back.
					if (contentView.getTranslationX() >= contentView.getMeasuredWidth() / 3|| velocityTracker.getXVelocity() > 4000) {
						slideOutAndFinish();
						releaseVelocityTracker();
					} else {
						resetContent();
					}
					break;
				}
			}
		}

		/**
		 * 滑出并且finish
		 */
		public final void slideOutAndFinish()  {
			contentView.clearAnimation();
			// Slides to the full measured width, fully off screen to the right, before finishing.
			ObjectAnimator transAnim = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_X, contentView.getMeasuredWidth());
			transAnim.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationEnd(Animator animation) {
					setBackgroundColor(Color.TRANSPARENT);
					finished = true;
					try {
						Activity activity = getActivity();
						// Any exception from going back is swallowed after finished has already
						// been set.
						activity.onBackPressed();
					} catch (Exception ignored) {
					}
				}
			});
			transAnim.start();
		}

		public View getContentView() {
			return this.contentView;
		}

		public final void releaseVelocityTracker() {
			if (velocityTracker != null) {
				velocityTracker.clear();
				velocityTracker.recycle();
				// Set to null so the next drag obtains a fresh tracker.
				velocityTracker = null;
			}
		}

		public void setGestureEnabled(boolean enabled){
			gestureEnabled = enabled;
		}

		public Activity getActivity() {
			return activity;
		}


		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			// Once this returns true, the rest of the gesture arrives in onTouchEvent.
			return shouldInterceptTouch(ev);
		}

		@Override
		public void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			screenWidth = w;
		}

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (gestureEnabled) {
				handleTouch(event);
				// Consuming every event while enabled keeps MOVE and UP coming to handleTouch.
				return true;
			}
			return false;
		}

	}
	
}
