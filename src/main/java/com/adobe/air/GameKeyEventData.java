/*
 * Builds an on-screen keypad of seven image buttons on a full-screen layout and turns touches on
 * them into key-down and key-up status events sent through the extension context. The constructor
 * creates the buttons from drawables looked up by name and records the screen height. KeyViewAdd
 * sizes and places them as fractions of that height and lists them in mKeyList, which onTouchEvent
 * hit-tests for each pointer. A pressed key grows slightly and queues a down event, and a released
 * key shrinks back and queues an up event, both on one background executor. KeyViewAdd and
 * KeyViewRemove flip isEnable, so each acts only once per show or hide.
 */
package com.adobe.air;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.zalnonex.service.CorgienginContext;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GameKeyEventData {
	
    /**
     * True while the keys are attached to the layout; it keeps KeyViewAdd and KeyViewRemove from
     * adding or removing twice in a row.
     */
    public boolean isEnable = false;
	
	protected CorgienginContext ctx;
	private FrameLayout mLayout;    
	/**
	 * Created once in the constructor and reused for every show and hide, so a key keeps its code
	 * and image across cycles.
	 */
	private KeyView mKW,mKE,mKA,mKD,mKS,mKF,mKG;    
	/**
	 * Display height in pixels, read once; every key size, gap and margin in KeyViewAdd is derived
	 * from it.
	 */
	private int screen_h;
    /**
     * Keys currently on screen, in the order KeyViewAdd attached them; onTouchEvent scans this
     * order and acts only on the first match.
     */
    public List<KeyView> mKeyList = new ArrayList<KeyView>();
    /**
     * Dispatch runs here rather than on the thread that delivers the touch.
     */
    private final ExecutorService mEventSender = Executors.newSingleThreadExecutor();
    
    public GameKeyEventData(CorgienginContext mAc, FrameLayout layout) {
    	
    	ctx = mAc;
    	mLayout = layout;
    	
    	// getIdentifier returns 0 when no drawable of that name exists in the app package, and the
    	// key then has no background image.
    	mKW = new KeyView(mAc.getActivity().getApplicationContext(),
    			87, mAc.getActivity().getApplicationContext().getResources().
    			getIdentifier("skill_a", "drawable",mAc.getActivity().getApplicationContext().getPackageName()));
    	
    	mKE = new KeyView(mAc.getActivity().getApplicationContext(),
    			69, mAc.getActivity().getApplicationContext().getResources().
    			getIdentifier("skill_b", "drawable",mAc.getActivity().getApplicationContext().getPackageName()));
    	
    	mKA = new KeyView(mAc.getActivity().getApplicationContext(),
    			KEYValue.KEYCODE_A, mAc.getActivity().getApplicationContext().getResources().
    			getIdentifier("skill_c", "drawable",mAc.getActivity().getApplicationContext().getPackageName()));
    	
    	mKD = new KeyView(mAc.getActivity().getApplicationContext(),
    			68, mAc.getActivity().getApplicationContext().getResources().
    			getIdentifier("skill_d", "drawable",mAc.getActivity().getApplicationContext().getPackageName()));
    	
    	mKS = new KeyView(mAc.getActivity().getApplicationContext(),
    			KEYValue.KEYCODE_SPACE, mAc.getActivity().getApplicationContext().getResources().
    			getIdentifier("skill_e", "drawable",mAc.getActivity().getApplicationContext().getPackageName()));
    		
    	mKF = new KeyView(mAc.getActivity().getApplicationContext(),
    			70, mAc.getActivity().getApplicationContext().getResources().
    			getIdentifier("skill_f", "drawable",mAc.getActivity().getApplicationContext().getPackageName()));
    	
    	mKG = new KeyView(mAc.getActivity().getApplicationContext(),
    			71, mAc.getActivity().getApplicationContext().getResources().
    			getIdentifier("skill_g", "drawable",mAc.getActivity().getApplicationContext().getPackageName()));
        
        // The display height measured here drives all key sizes, so the keypad scales with the
        // device.
        WindowManager wManager = (WindowManager)mAc.getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wManager.getDefaultDisplay().getMetrics(dm);
        screen_h = dm.heightPixels;
	}   
    
    /**
     * Named codes for two of the keys; the other keys pass their codes as plain literals.
     */
    public static final class KEYValue {
		public static final int KEYCODE_A = 65;

		public static final int KEYCODE_SPACE = 32;
	}
    
    /**
     * One keypad button: its image is its background, and it records the code it reports, the id
     * of the pointer holding it (-1 when free) and where that pointer touched down.
     */
    public class KeyView extends FrameLayout {
		/**
		 * Chosen by setClick just before updateView, which reads it to pick press or release
		 * handling.
		 */
		private boolean isClick = false;
		public int mKeyCode = -1;
		public int mKeyIcon = -1;
		public int point_Id = -1;
		public float touchpart_x, touchpart_y;

        public KeyView(Context act, int key_code, int key_icon) {
			super(act);
            mKeyCode = key_code;
            mKeyIcon = key_icon;
			setBackgroundResource(mKeyIcon);
		}

		/**
		 * A press grows the view by 4 pixels each way and queues KeyDownEvent with the key code as
		 * text; a release shrinks it by 4 and queues KeyUpEvent. Presses and releases must
		 * alternate so the size returns to its laid-out value, e.g. a 180-pixel key goes to 184
		 * and back to 180.
		 */
		public void updateView() {
			final int Inflate_pixels = 4;
			// Held in a final local so the queued tasks can read it after this call returns.
			final String strkeyCode = String.valueOf(mKeyCode);
			if (isClick) {
				// These are the params KeyViewAdd passed to addView, so the key must be attached
				// when this runs.
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
				layoutParams.width += Inflate_pixels;
				layoutParams.height += Inflate_pixels;
				setLayoutParams(layoutParams);
				if(ctx != null){
					// Events are sent in order on one thread, so a key's up never overtakes its
					// down.
					mEventSender.execute(new Runnable() {
						public void run() {
							ctx.dispatchStatusEventAsync("KeyDownEvent", strkeyCode);
							Log.i("key event ", "mKeyCode: KEYDOWN " + mKeyCode);
						}
					});
				}else{ Log.i("key event ", "Get the FREContext Error");}
				// Reset so that a later updateView without setClick(true) is handled as a release.
				isClick = false;
			} else {
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
				layoutParams.width -= Inflate_pixels;
				layoutParams.height -= Inflate_pixels;
				setLayoutParams(layoutParams);
				if(ctx != null){
					mEventSender.execute(new Runnable() {
						public void run() {
							ctx.dispatchStatusEventAsync("KeyUpEvent", strkeyCode);
						}
					});
				}
			}
		}

		public void setClick(boolean isClick) {
			this.isClick = isClick;
		}
	}
    
    /**
     * Centers a w by h view horizontally against the bottom edge, lifted by coordinateY pixels.
     */
    public static FrameLayout.LayoutParams CenterBottomParams(int w,
    		int h, int coordinateX, int coordinateY) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
		params.bottomMargin = coordinateY;
		params.gravity = Gravity.CENTER | Gravity.BOTTOM;
		return params;
	}

	/**
	 * Anchors a w by h view to the bottom-left corner, offset right by coordinateX and up by
	 * coordinateY pixels.
	 */
	public static FrameLayout.LayoutParams LeftBottomParams(int w, int h,
			int coordinateX, int coordinateY) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
		params.leftMargin = coordinateX;
		params.bottomMargin = coordinateY;
		params.gravity = Gravity.LEFT | Gravity.BOTTOM;
		return params;
	}

	/**
	 * Same as LeftBottomParams for the bottom-right corner, so coordinateX is the distance from
	 * the right edge.
	 */
	public static FrameLayout.LayoutParams RightBottomParams(int w, int h,
			int coordinateX, int coordinateY) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
		params.rightMargin = coordinateX;
		params.bottomMargin = coordinateY;
		params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		return params;
	}
	
	/**
	 * Returns true only when a key was pressed, released or hit, so touches elsewhere are reported
	 * as not handled. A down binds the pointer id to the first key whose bounds contain the point,
	 * a pointer-up releases the key bound to that id, and a final up releases the first key still
	 * bound to any pointer.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		// pointer index is carried in the bits above the action code
		final int pointerIndex = action >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		boolean isTouched = false;		
		// Keeps getX, getY and getPointerId from being called with an index past the pointers in
		// this event.
		if (pointerIndex < event.getPointerCount()) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_UP:
				// When the last finger lifts, only the first key still bound to a pointer is
				// released.
				for (int j = 0; j < mKeyList.size(); j++) {
					KeyView mV = mKeyList.get(j);
					if (mV.point_Id != -1) {
						mV.setClick(false);
						mV.updateView();
						mV.point_Id = -1;
						isTouched = true;
						break;
					}
				}
				break;
				
			case MotionEvent.ACTION_POINTER_UP:
				// Only the key bound to the lifting pointer's id is released; other held keys stay
				// down.
				for (int j = 0; j < mKeyList.size(); j++) {
					KeyView mV = mKeyList.get(j);
					if (mV.point_Id == event.getPointerId(pointerIndex)) {
						mV.setClick(false);
						mV.updateView();
						mV.point_Id = -1;
						isTouched = true;
						break;
					}
				}
				break;
				
			// ACTION_MOVE carries no pointer index, so pointerIndex is 0 here. The first pointer is
			// only hit-tested and no key state changes.
			case MotionEvent.ACTION_MOVE:
				int part_x = (int) event.getX(pointerIndex);
				int part_y = (int) event.getY(pointerIndex);
				for (int j = 0; j < mKeyList.size(); j++) {
					KeyView mV = mKeyList.get(j);
					if (part_x > mV.getLeft() && part_x < mV.getRight()
							&& part_y > mV.getTop() && part_y < mV.getBottom()) {
						isTouched = true;
						break;
					}
				}
				break;
				
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_DOWN:
				// Touches and key bounds share one coordinate space, because the listener is on
				// the same layout that holds the keys.
				int point_x = (int) event.getX(pointerIndex);
				int point_y = (int) event.getY(pointerIndex);
				for (int j = 0; j < mKeyList.size(); j++) {
					KeyView mV = mKeyList.get(j);
					// The comparisons are strict, so a touch exactly on an edge misses; e.g. a key
					// spanning x 10 to 190 accepts x 11 to 189.
					if (point_x > mV.getLeft() && point_x < mV.getRight()
							&& point_y > mV.getTop() && point_y < mV.getBottom()) {
						mV.setClick(true);
						mV.touchpart_x = point_x;
						mV.touchpart_y = point_y;
						mV.point_Id = event.getPointerId(pointerIndex);
						mV.updateView();
						isTouched = true;
						break;
					}
				}
				break;
			}
		}
		return isTouched;
	}    

    /**
     * On a 1080-pixel-high screen key_w is 180, key_gap 41 and key_gw 216. mKA sits at the
     * bottom-left corner, with mKW above it and mKD to its right, each 221 pixels away. mKG, sized
     * key_gw, sits at the bottom-right corner, with mKE 267 above, mKF 272 from the right and mKS
     * diagonal at 221.
     */
    public void KeyViewAdd() {
		if (!isEnable) {
			// Cleared first so the list holds exactly the seven keys attached below.
			mKeyList.clear();
			final int key_w = screen_h / 6;
			int key_gap = screen_h/26;
			int key_gw = screen_h/5;

			mLayout.addView(mKE, RightBottomParams(key_w, key_w, 10, 10 + (key_gw+key_gap)*1));
			mKeyList.add(mKE);
			mLayout.addView(mKW, LeftBottomParams(key_w, key_w, 10, 10 + (key_w+key_gap)*1));
			mKeyList.add(mKW);
			mLayout.addView(mKD, LeftBottomParams(key_w, key_w, 10 + (key_w+key_gap)*1, 10));
			mKeyList.add(mKD);
			mLayout.addView(mKA, LeftBottomParams(key_w, key_w, 10, 10));
			mKeyList.add(mKA);
			mLayout.addView(mKS, RightBottomParams(key_w, key_w, 5 + key_gw, 5 + key_gw));
			mKeyList.add(mKS);
			mLayout.addView(mKF, RightBottomParams(key_w, key_w, 15+(key_gw+key_gap)*1, 15));
			mKeyList.add(mKF);
			mLayout.addView(mKG, RightBottomParams(key_gw, key_gw, 10, 10));
			mKeyList.add(mKG);

			isEnable = true;
		}
	}    
    
	/**
	 * Detaches every key and empties the list, but keeps the KeyView objects so a later KeyViewAdd
	 * reattaches the same views.
	 */
	public void KeyViewRemove() {
		int j;
		if (isEnable) {
			isEnable = false;
			for (j = 0; j < mKeyList.size(); j++) {
				KeyView mV = mKeyList.get(j);
				mLayout.removeView(mV);
			}
			mKeyList.clear();
		}
	}
}
