/*
 * Runs Robolectric tests, with native graphics, for the drawing engine: scenes, layers, sprites,
 * sound, GameView's input and thread, the fullscreen toggle and the gallery tilt. Two shadows
 * record SoundPool and Camera calls into static lists, and each test clears those lists before the
 * calls it checks. The helpers build solid bitmaps and textures, build layers that only log, and
 * read pixels at given points. The MainActivity-based test drives animation frames by hand, with
 * the screen's idle thread replaced so that only the animation changes its flags.
 */
package com.obdera.times.bamboo.all;

import static android.view.KeyEvent.*;
import static android.view.WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
import static android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.*;
import android.media.SoundPool;
import android.util.DisplayMetrics;
import android.view.*;
import android.view.animation.Transformation;
import android.widget.*;
import com.obdera.times.bamboo.all.a.Scene;
import com.obdera.times.bamboo.all.b.*;
import com.obdera.times.bamboo.all.c.*;
import com.obdera.times.bamboo.all.drawing.*;
import com.obdera.times.bamboo.all.game.GalleryFlow;
import com.obdera.times.bamboo.all.main.*;
import com.obdera.times.bamboo.all.sound.SoundPlayer;
import java.io.FileDescriptor;
import java.util.*;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { EngineTest.PoolShadow.class, EngineTest.CameraShadow.class })
public class EngineTest {

	/** ShadowSoundPool keeps no trace of file-descriptor loads or of stop(); this one logs both, and plays. */
	@Implements(SoundPool.class)
	public static class PoolShadow extends ShadowSoundPool {
		/**
		 * The list is synchronized because sound calls can come from the screen's own threads
		 * while the test reads it.
		 */
		static final List<String> calls = Collections.synchronizedList(new ArrayList<>());
		/**
		 * This returns 7 as the sound id, so later entries read "play 7".
		 */
		@Implementation protected int _load(FileDescriptor fd, long offset, long length, int priority) { calls.add("load"); return 7; }
		@Implementation protected void stop(int stream) { calls.add("stop " + stream); }
		@Override protected int _play(int id, float l, float r, int priority, int loop, float rate) {
			// It delegates to the base shadow so that play still returns a stream id, 1 for the
			// first play, which stop later receives.
			calls.add("play " + id); return super._play(id, l, r, priority, loop, rate); }
	}

	/** Robolectric's graphics.Camera does nothing (every matrix is the identity), so this one logs rotateY. */
	@Implements(Camera.class)
	public static class CameraShadow {
		static final List<Float> angles = new ArrayList<>();
		@Implementation protected void rotateY(float degrees) { angles.add(degrees); }
	}

	// Builds a Layer that only logs "name.update" and "name.draw", so tests can check the call
	// order.
	static Layer layer(String name, List<String> log) {
		return new Layer() {
			public void update() { log.add(name + ".update"); }
			public void draw(Canvas c) { log.add(name + ".draw"); }
		};
	}

	// ARGB_8888 keeps exact colors, so color 0 reads back as fully transparent 0.
	static Bitmap bitmap(int w, int h, int color) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}

	// Takes x,y pairs: pixels(b, 0, 0, 9, 9) returns the colors at (0,0) and (9,9).
	static List<Integer> pixels(Bitmap b, int... xy) {
		List<Integer> colors = new ArrayList<>();
		for (int i = 0; i < xy.length; i += 2) colors.add(b.getPixel(xy[i], xy[i + 1]));
		return colors;
	}

	static Texture texture(int w, int h, int color) {
		Texture t = new Texture("solid");
		t.bitmap = bitmap(w, h, color);
		return t;
	}

	@Test
	public void sceneDrawsBackgroundThenMovesAndDrawsSpritesInOrder() {
		List<String> log = new ArrayList<>();
		Scene scene = new Scene();
		scene.setBackground(layer("bg", log));
		for (String name : new String[] { "a", "b" }) {
			// Each sprite logs the x it is drawn at, so the log shows whether update ran before
			// draw.
			Sprite s = new Sprite() { public void draw(Canvas c) { log.add(name + "@" + (int) posX); } };
			s.velocityX = name.equals("a") ? 3 : 5;
			scene.addSprite(s);
		}
		// The expected log has the background drawn before it is updated, while each sprite is
		// updated before it is drawn: a, moving at 3, logs a@3.
		scene.draw(new Canvas(bitmap(1, 1, 0)));
		assertEquals(List.of("bg.draw", "bg.update", "a@3", "b@5"), log); // each drawn where its update moved it
	}

	@Test
	public void layersPaintTheCanvasInOrder() {
		Bitmap bmp = bitmap(10, 10, 0);
		Canvas canvas = new Canvas(bmp);
		new ColorLayer(Color.RED).draw(canvas);
		assertEquals(List.of(Color.RED, Color.RED), pixels(bmp, 0, 0, 9, 9));

		DisplayMetrics metrics = new DisplayMetrics();
		metrics.widthPixels = 6; metrics.heightPixels = 4;
		List<String> log = new ArrayList<>();
		// The green fill is first, so the stretched bitmap paints over it. The group updates all
		// layers in array order, then draws them in the same order.
		LayerGroup group = new LayerGroup(new Layer[] { new ColorLayer(Color.GREEN),
				new BitmapLayer(texture(2, 2, Color.BLUE), metrics), layer("a", log), layer("b", log) });
		// (6,3) and (5,4) lie just outside the 6 x 4 metrics, so they keep the green; (5,3) is the
		// last stretched pixel.
		group.update(); group.draw(canvas);
		assertEquals(List.of("a.update", "b.update", "a.draw", "b.draw"), log);
		// The 2x2 bitmap stretched to 6x4 over the green fill.
		assertEquals(List.of(Color.BLUE, Color.BLUE, Color.GREEN, Color.GREEN), pixels(bmp, 0, 0, 5, 3, 6, 3, 5, 4));
	}

	@Test
	public void spriteMovesAndDampsTruncatingAndRegistryKeepsTextures() {
		Sprite s = new Sprite() {};
		s.velocityX = 5; s.dampingX = 0.9; s.velocityY = -2;
		// Position moves by the velocity before damping applies: x becomes 5.0, then 5 * 0.9 = 4.5
		// truncates to an int velocity of 4. On the next update x is 9.0 and 4 * 0.9 = 3.6
		// truncates to 3.
		s.update();
		assertEquals(List.of(5.0, 4, -2.0, -2), List.of(s.posX, s.velocityX, s.posY, s.velocityY)); // y: damping 1.0
		s.update();
		assertEquals(List.of(9.0, 3), List.of(s.posX, s.velocityX));

		// The registry hands back the same Texture that was added.
		TextureRegistry registry = new TextureRegistry();
		Texture t = new Texture("frames/prologue_0.png");
		registry.addTexture(t);
		assertEquals(List.of(t), registry.getTextures());
	}

	@Test
	public void bitmapSpriteDrawsAtItsPositionAndHitTestLeavesEdgesOut() {
		BitmapSprite s = new BitmapSprite(texture(20, 20, Color.BLUE), 10, 10);
		Bitmap bmp = bitmap(40, 40, 0);
		s.draw(new Canvas(bmp));
		// A 20-pixel sprite at 10 covers pixels 10 to 29, so (9,10) and (29,30) sit one pixel
		// outside and stay 0.
		assertEquals(List.of(Color.BLUE, Color.BLUE, 0, 0), pixels(bmp, 10, 10, 29, 29, 9, 10, 29, 30));
		// hitTest is strict on both sides: 10 and 30 miss while 11 and 29 hit, so a touch exactly
		// on the border never counts.
		for (int edge : new int[] { 10, 30 }) assertFalse(s.hitTest(edge, 15) || s.hitTest(15, edge));
		for (int inside : new int[] { 11, 29 }) assertTrue(s.hitTest(inside, 15) && s.hitTest(15, inside));
	}

	@Test
	public void textureSpriteStretchesItsAssetToItsPositionOrNamesTheMissingOne() {
		Context app = RuntimeEnvironment.getApplication();
		Bitmap bmp = bitmap(50, 50, 0);
		Canvas canvas = new Canvas(bmp);
		// The asset is stretched from the origin to 30 x 20, the size given to the sprite.
		new TextureSprite(app, new Texture("frames/prologue_0.png"), 30, 20).draw(canvas);
		// (30,10) and (10,20) are one pixel past the right and bottom edges, so their alpha stays
		// 0.
		List<Integer> drawn = pixels(bmp, 0, 0, 29, 19, 30, 10, 10, 20); // the frame is opaque
		assertEquals(List.of(255, 255, 0, 0), drawn.stream().map(Color::alpha).collect(Collectors.toList()));

		// A missing asset throws when it is drawn, not when the sprite is built, and the message
		// carries the path.
		NullPointerException e = assertThrows(NullPointerException.class,
				() -> new TextureSprite(app, new Texture("frames/missing.png"), 1, 1).draw(canvas));
		assertTrue(e.getMessage(), e.getMessage().contains("frames/missing.png"));
	}

	@Test
	public void animatedSpriteAdvancesPlaysSoundsLoopsAndEnds() throws Exception {
		// setup runs MainActivity through creation and resume, so the screen is built and its
		// prologue has started.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Taken right after setup, so the prologue's timing began no later than this.
		long built = System.currentTimeMillis();
		MainScreen screen = (MainScreen) ((LinearLayout) activity.findViewById(R.id.BgLayout)).getChildAt(0);
		activity.recorder = null; // no microphone loop calling back into the screen
		// An idle thread that is not running, so nothing but the animation changes its flags.
		com.obdera.times.bamboo.all.main.GameThread idle = new com.obdera.times.bamboo.all.main.GameThread(screen);
		// pause leaves active false. fired is set true so the test can see it cleared when an idle
		// animation ends.
		idle.pause(); idle.fired = true;
		screen.gameThread = idle;
		PoolShadow.calls.clear();

		AnimatedSprite prologue = screen.prologueAnim; // playing, 3 frames, frame 0 has the sound
		// Waits until two 250 ms frame delays plus 50 ms have passed since setup.
		Thread.sleep(Math.max(0, built + 2 * 250 + 50 - System.currentTimeMillis()));
		prologue.update(); // two delays have passed, yet one frame advances
		assertEquals(1, prologue.frame);
		// Stopping stream 0 and then playing sound 7 matches the order SoundPlayer.play uses in
		// soundPlayerLoadsPlaysAndStopsByKey.
		assertEquals(List.of("stop 0", "play 7"), PoolShadow.calls);
		prologue.update(); // and the time is counted from there
		assertEquals(1, prologue.frame);
		prologue.advanceFrame();
		assertEquals("frames/prologue_2.png", prologue.textureName);
		assertEquals(2, PoolShadow.calls.size()); // frame 1 has no sound

		AnimatedSprite listen = screen.listenAnim;
		// The looping listen animation wraps: two advances over its 2 frames bring it back to
		// frame 0, still playing and visible.
		listen.play(); listen.advanceFrame(); listen.advanceFrame();
		assertEquals("frames/listen_0.png", listen.textureName);
		assertTrue(listen.frame == 0 && listen.playing && listen.visible);

		AnimatedSprite idle1 = screen.idle1Anim;
		// The one-shot idle1 must not wake the idle thread while it is at its middle frame.
		idle1.play(); idle1.advanceFrame();
		assertFalse(idle1.frame != 1 || idle.active);
		// Passing its last frame rewinds the animation to 0, hides it and stops it, and sets
		// active and clears fired on the replacement idle thread.
		idle1.advanceFrame();
		assertEquals("frames/idle1_0.png", idle1.textureName);
		assertFalse(idle1.frame != 0 || idle1.visible || idle1.playing);
		assertTrue(idle.active && !idle.fired);
		// Stops the screen's render thread so it does not outlive the test.
		screen.stopGame();
	}

	@Test
	public void soundPlayerLoadsPlaysAndStopsByKey() {
		SoundPlayer player = new SoundPlayer(RuntimeEnvironment.getApplication());
		PoolShadow.calls.clear();
		player.load("voice", "sounds/prologue.wav"); player.play("voice"); player.stop("voice");
		// sound 7 plays as stream 1, and stop takes the stream
		assertEquals(List.of("load", "stop 0", "play 7", "stop 1", "stop 0"), PoolShadow.calls);
		// An unloaded key throws NullPointerException instead of being ignored.
		assertThrows(NullPointerException.class, () -> player.play("unknown"));
	}

	@Test
	public void gameViewDispatchesKeysAndTouchesAndRestartsItsThread() throws Exception {
		List<String> log = new ArrayList<>();
		GameView view = new GameView(RuntimeEnvironment.getApplication()) {
			public void onLeftPressed() { log.add("left"); } public void onLeftHandled() { log.add("left handled"); }
			public void onRightPressed() { log.add("right"); } public void onRightHandled() { log.add("right handled"); }
			public void onUpPressed() { log.add("up"); } public void onUpHandled() { log.add("up handled"); }
			public void onDownPressed() { log.add("down"); } public void onDownHandled() { log.add("down handled"); }
			public void onCenterPressed() { log.add("center"); } public void onCenterHandled() { log.add("center handled"); }
			public void onHome() { log.add("home"); } public void onBack() { log.add("back"); }
			public void onSearch() { log.add("search"); } public void onMenu() { log.add("menu"); }
			public void onTouchDown(int x, int y, int p) { log.add("touch down " + x + "," + y + "," + p); }
			public void onTouchMove(int x, int y, int p) { log.add("touch move " + x + "," + y + "," + p); }
			public void onTouchUp(int x, int y, int p) { log.add("touch up " + x + "," + y + "," + p); }
		};
		// Each key goes through onKeyDown once. The five D-pad keys each give a pressed and a
		// handled call; home, back, search and menu give one call each.
		for (int key : new int[] { KEYCODE_DPAD_LEFT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_UP, KEYCODE_DPAD_DOWN,
				KEYCODE_DPAD_CENTER, KEYCODE_HOME, KEYCODE_BACK, KEYCODE_SEARCH, KEYCODE_MENU }) {
			view.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
		}
		assertEquals(List.of("left", "left handled", "right", "right handled", "up", "up handled", "down",
				"down handled", "center", "center handled", "home", "back", "search", "menu"), log);

		log.clear();
		// Coordinates are truncated and pressure is multiplied by 100: 12.7 becomes 12 and 0.42
		// becomes 42.
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 12.7f, 34f, 0.42f, 1f, 0, 1f, 1f, 0, 0));
		assertTrue(view.touching);
		view.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 20f, 40f, 0.5f, 1f, 0, 1f, 1f, 0, 0));
		assertTrue(view.touching);
		view.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 21f, 41f, 0f, 1f, 0, 1f, 1f, 0, 0));
		assertFalse(view.touching);
		assertEquals(List.of("touch down 12,34,42", "touch move 20,40,50", "touch up 21,41,0"), log);

		// A no-op Renderable is enough to start the thread whose replacement is checked below.
		view.startGame(c -> {});
		GameThread ended = view.thread;
		view.stopGame(); ended.join(1000);
		// surfaceCreated must start a new GameThread, because a Java thread that has ended cannot
		// be started again; surfaceDestroyed then ends that one.
		view.surfaceCreated(view.getHolder());
		GameThread restarted = view.thread;
		assertTrue(restarted != ended && restarted.isAlive());
		view.surfaceDestroyed(view.getHolder()); restarted.join(1000);
		assertFalse(restarted.isAlive());
	}

	@Test
	public void gameThreadDrawsFramesInOrderAndPausesResumesStops() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		List<String> log = Collections.synchronizedList(new ArrayList<>());
		GameView surfaceless = new GameView(app); // Robolectric's holder gives no canvas
		surfaceless.startGame(c -> log.add("drawn without a canvas"));

		Canvas canvas = new Canvas(bitmap(4, 4, 0));
		// The stub always hands out the same canvas and logs each post, so every frame adds one
		// scene,renderable,overlay,post group.
		SurfaceHolder holder = new SurfaceHolder() {
			public Canvas lockCanvas() { return canvas; }
			public void unlockCanvasAndPost(Canvas c) { log.add("post"); }
			public Canvas lockCanvas(Rect dirty) { return null; }
			public void addCallback(Callback callback) {} public void removeCallback(Callback callback) {}
			public boolean isCreating() { return false; } public void setType(int type) {}
			public void setFixedSize(int width, int height) {} public void setSizeFromLayout() {}
			public void setFormat(int format) {} public void setKeepScreenOn(boolean screenOn) {}
			public Rect getSurfaceFrame() { return null; } public Surface getSurface() { return null; }
		};
		GameView view = new GameView(app) {
			public SurfaceHolder getHolder() { return holder; }
			public void onDrawScene(Canvas c) { log.add("scene"); }
			public void onDrawOverlay(Canvas c) { log.add("overlay"); }
		};
		view.startGame(c -> log.add("renderable"));
		// Waits up to 2 s for two frames at the loop's 20 ms pace.
		for (long end = System.currentTimeMillis() + 2000; view.frameCount < 2 && System.currentTimeMillis() < end;) Thread.sleep(5);
		view.thread.pauseThread();
		Thread.sleep(60); // a frame under way when paused still finishes
		int paused = view.frameCount;
		assertTrue(paused >= 2);
		Thread.sleep(100);
		// No frames are drawn while paused, over about five 20 ms loop turns.
		assertEquals(paused, view.frameCount);
		view.thread.resumeThread();
		for (long end = System.currentTimeMillis() + 2000; view.frameCount == paused && System.currentTimeMillis() < end;) Thread.sleep(5);
		assertTrue(view.frameCount > paused);
		// stopThread ends the loop within one sleep, so joining for a second suffices.
		view.thread.stopThread(); view.thread.join(1000);
		assertFalse(view.thread.isAlive());
		surfaceless.stopGame(); surfaceless.thread.join(1000);
		// The surfaceless view's loop runs but never gets a canvas, so it counts no frame and its
		// renderable never logs.
		assertEquals(0, surfaceless.frameCount);
		// The log must be exactly frameCount repetitions, so one lost post or skipped hook fails
		// the comparison.
		assertEquals(String.join(",", Collections.nCopies(view.frameCount, "scene,renderable,overlay,post")),
				String.join(",", log));
	}

	@Test
	public void candroidActivityTakesWindowSizeAndTogglesFullscreen() {
		CandroidActivity on = Robolectric.buildActivity(CandroidActivity.class).create().get();
		// The display metrics are expected to match the current window bounds.
		Rect window = on.getWindowManager().getCurrentWindowMetrics().getBounds();
		assertTrue(window.width() > 0);
		assertEquals(List.of(window.width(), window.height()),
				List.of(on.getDisplayMetrics().widthPixels, on.getDisplayMetrics().heightPixels));

		on.getWindow().addFlags(FLAG_FORCE_NOT_FULLSCREEN);
		// FORCE_NOT_FULLSCREEN is set first, so the check also proves setFullscreen(true) clears
		// it.
		on.setFullscreen(true);
		assertEquals(FLAG_FULLSCREEN, on.getWindow().getAttributes().flags & (FLAG_FULLSCREEN | FLAG_FORCE_NOT_FULLSCREEN));

		// A window with no title cannot take the custom title that setFullscreen(false) asks for.
		CandroidActivity off = Robolectric.buildActivity(CandroidActivity.class).create().get();
		off.getWindow().addFlags(FLAG_FULLSCREEN);
		off.setFullscreen(false);
		// Only FORCE_NOT_FULLSCREEN remains, so FULLSCREEN was cleared.
		assertEquals(FLAG_FORCE_NOT_FULLSCREEN, off.getWindow().getAttributes().flags & (FLAG_FULLSCREEN | FLAG_FORCE_NOT_FULLSCREEN));
	}

	@Test
	public void galleryFlowTiltsChildrenByDistanceClampedTo60Degrees() {
		var gallery = new GalleryFlow(RuntimeEnvironment.getApplication()) {
			List<Float> tilt(int left) { // the angles a 100x80 child laid out from left is turned by
				ImageView child = new ImageView(getContext());
				child.setLayoutParams(new Gallery.LayoutParams(100, 80));
				child.layout(left, 0, left + 100, 80);
				CameraShadow.angles.clear();
				// getChildStaticTransformation must return true for every child, so the tilt is
				// always applied.
				assertTrue(getChildStaticTransformation(child, new Transformation()));
				return new ArrayList<>(CameraShadow.angles);
			}
		};
		gallery.layout(0, 0, 400, 200); // center 200
		// The angle is 60 times the gallery center minus the child center, divided by the child
		// width, and clamped to ±60. Left 150 puts the child's center at 200, so the tilt is 0.
		assertEquals(List.of(0f), gallery.tilt(150));
		assertEquals(List.of(30f), gallery.tilt(100)); // half a width left of center
		// Left 200 puts the center at 250, half a width right, so the sign flips to -30.
		assertEquals(List.of(-30f), gallery.tilt(200));
		// Left 50 puts the center at 100, one full width away, which gives exactly the 60-degree
		// limit.
		assertEquals(List.of(60f), gallery.tilt(50));
		assertEquals(List.of(60f), gallery.tilt(-50)); // two widths away: clamped
		// Left 400 puts the center at 450, 2.5 widths right, so the tilt is clamped to -60.
		assertEquals(List.of(-60f), gallery.tilt(400));
	}
}
