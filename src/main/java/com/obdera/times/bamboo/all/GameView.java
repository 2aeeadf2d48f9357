/*
 * Surface view that turns touch and key input into empty hook methods for a subclass to override,
 * and owns the thread that renders a Renderable scene. startGame must be called before the surface
 * is created, because surfaceCreated reads the thread field. When the surface comes back,
 * surfaceCreated replaces a thread that is no longer alive with a new one on the same scene and
 * resumes it. surfaceDestroyed pauses and then stops the thread. The touching flag is set before
 * the touch hooks fire, so hooks can read it.
 */
package com.obdera.times.bamboo.all;

import android.content.Context;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.obdera.times.bamboo.all.a.Renderable;

public class GameView extends SurfaceView implements SurfaceHolder.Callback {

	public GameThread thread;

	Renderable scene;

	public int frameCount = 0;
	public boolean touching = false;
	public float pressure = 0.f;

	public DisplayMetrics metrics = null;

	public int width = 0, height = 0;

	public float lastX = 0, lastY = 0;

	private SurfaceHolder holder;

	public GameView(Context context) {
		super(context);
		setFocusable(true); // Necessary to get key events
		holder = getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
		metrics = new DisplayMetrics();
	}

	/**
	 * Takes its size from the given metrics at once; the one-argument constructor leaves width and
	 * height at 0 and its metrics empty.
	 */
	public GameView(Context context, DisplayMetrics config) {
		super(context);
		setFocusable(true); // Necessary to get key events
		holder = getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
		metrics = config;

		height = metrics.heightPixels;
		width = metrics.widthPixels;
	}

	/**
	 * Hook called with the new surface size on every surfaceChanged; the width and height fields
	 * are not updated by it.
	 */
	public void onSurfaceSized(int width2, int height2) {}
	public void onDrawOverlay(Canvas canvas) {}
	public void onTouchDown(int x, int y, int pressure) {}
	public void onTouchMove(int x, int y, int pressure) {}
	public void onTouchUp(int x, int y, int pressure) {}
	public void onDrawScene(Canvas canvas) {}

	public void onLeftPressed() {}
	public void onRightPressed() {}
	public void onUpPressed() {}
	public void onDownPressed() {}
	public void onCenterPressed() {}
	public void onHome() {}
	public void onBack() {}
	public void onSearch() {}
	public void onMenu() {}

	public void onLeftHandled() {}
	public void onRightHandled() {}
	public void onUpHandled() {}
	public void onDownHandled() {}
	public void onCenterHandled() {}

	public void startGame(Renderable r) {
		scene = r;
		thread = new GameThread(this,r);
		thread.start();
	}

	public void stopGame() {
		thread.stopThread();
	}

	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	/**
	 * Each direction pad key fires its Pressed hook and then its Handled hook; the result still
	 * comes from the superclass, so default key handling such as Back still runs.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			onLeftPressed();
			onLeftHandled();
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			onRightPressed();
			onRightHandled();
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			onUpPressed();
			onUpHandled();
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			onDownPressed();
			onDownHandled();
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			onCenterPressed();
			onCenterHandled();
			break;
		case KeyEvent.KEYCODE_HOME:
			onHome();
			break;
		case KeyEvent.KEYCODE_BACK:
			onBack();
			break;
		case KeyEvent.KEYCODE_SEARCH:
			onSearch();
			break;
		case KeyEvent.KEYCODE_MENU:
			onMenu();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		// Pressure arrives as a fraction and is scaled to a whole number, for example 0.47 becomes
		// 47.
		int pressure = (int)(event.getPressure()*100);

		if (event.getAction()==MotionEvent.ACTION_DOWN) {
			touching = true;
			onTouchDown(x, y,pressure);
			// Returning true for the down event keeps this view receiving the rest of the gesture;
			// move and up fall through to the superclass result.
			return true;
		} else if (event.getAction()==MotionEvent.ACTION_MOVE) {
			onTouchMove(x, y,pressure);
		} else if (event.getAction()==MotionEvent.ACTION_UP) {
			touching = false;
			onTouchUp(x, y,pressure);
		}
		return super.onTouchEvent(event);
	}

	public boolean onTrackballEvent(MotionEvent event) {
		return super.onTrackballEvent(event);
	}

	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
	}

	public void onPause() {}

	public void surfaceChanged(SurfaceHolder holder, int format, int width2, int height2) {
		onSurfaceSized(width2, height2);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		if (!thread.isAlive()) {
			thread = new GameThread(this,scene);
			thread.start();
		}
		if (thread != null) {
			thread.resumeThread();
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		thread.pauseThread();
		thread.stopThread();
	}
}
