/*
 * Cuts the scaled picture into nine BitmapSprites and tracks which tile stands in which slot in
 * places. Tiles move only through swap, which updates places and repositions the two sprites
 * involved. Touches reach press through an anonymous GameView, and isSolved is checked after each
 * player swap.
 */
package com.obdera.times.bamboo.all.puzzle;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.obdera.times.bamboo.all.ApplicationBitmap;
import com.obdera.times.bamboo.all.CandroidActivity;
import com.obdera.times.bamboo.all.GameView;
import com.obdera.times.bamboo.all.R;
import com.obdera.times.bamboo.all.a.Scene;
import com.obdera.times.bamboo.all.b.Texture;
import com.obdera.times.bamboo.all.c.BitmapSprite;
import com.obdera.times.bamboo.all.drawing.ColorLayer;

import java.util.Random;

/**
 * The picture from ApplicationBitmap, scaled to the screen and cut 3 by 3 into shuffled tiles.
 * A press selects a tile, a press on a second tile swaps the two.
 */
public class PuzzleActivity extends CandroidActivity {

	static final int SIZE = 3;

	BitmapSprite[] tiles = new BitmapSprite[SIZE * SIZE];
	// places[slot] is the tile standing at that slot; tile i belongs at slot i.
	int[] places = new int[SIZE * SIZE];
	int selected = -1;
	int tileWidth, tileHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullscreen(true);

		DisplayMetrics metrics = getDisplayMetrics();
		// Integer division drops the remainder: a 1000-pixel-wide screen gives 333-pixel tiles and
		// leaves a 1-pixel strip unused.
		tileWidth = metrics.widthPixels / SIZE;
		tileHeight = metrics.heightPixels / SIZE;
		ApplicationBitmap app = (ApplicationBitmap) getApplicationContext();
		// The picture is scaled to exactly three tiles each way, so the nine slices below cover it
		// with nothing left over.
		Bitmap picture = Bitmap.createScaledBitmap(app.getBitmap(), tileWidth * SIZE, tileHeight * SIZE, true);

		Scene scene = new Scene();
		scene.setBackground(new ColorLayer(Color.BLACK));
		for (int i = 0; i < tiles.length; i++) {
			Texture texture = new Texture("tile" + i);
			// Tile i is cut from column i % 3 and row i / 3, so tile 5 comes from column 2, row 1.
			texture.bitmap = Bitmap.createBitmap(picture, (i % SIZE) * tileWidth, (i / SIZE) * tileHeight, tileWidth, tileHeight);
			texture.loaded = true;
			// Every sprite starts at 0,0. The shuffle's swaps move each tile they touch to its
			// slot. If the shuffle never touches slot 0, that slot still holds tile 0, which
			// belongs at 0,0.
			tiles[i] = new BitmapSprite(texture, 0, 0);
			scene.addSprite(tiles[i]);
			places[i] = i;
		}
		Random random = new Random();
		// The Fisher-Yates pass repeats until the order differs from the solved one, so a new
		// puzzle never opens already solved.
		while (isSolved()) {
			for (int i = places.length - 1; i > 0; i--) {
				// j may equal i; swap(i, i) changes no slot but still places that slot's sprite.
				swap(i, random.nextInt(i + 1));
			}
		}

		GameView view = new GameView(this, metrics) {
			public void onTouchDown(int x, int y, int pressure) {
				press(x, y);
			}
		};
		setContentView(view);
		view.startGame(scene);
	}

	/**
	 * Slots are checked in order, and only the first tile hit counts; a press on no tile does
	 * nothing. Pressing the selected tile again swaps it with itself, which only clears the
	 * selection.
	 */
	void press(int x, int y) {
		for (int slot = 0; slot < places.length; slot++) {
			if (tiles[places[slot]].hitTest(x, y)) {
				if (selected < 0) {
					selected = slot;
				} else {
					swap(selected, slot);
					selected = -1;
					if (isSolved()) {
						Toast.makeText(this, R.string.puzzle_solved, Toast.LENGTH_LONG).show();
					}
				}
				return;
			}
		}
	}

	/**
	 * After the entries trade places, both affected sprites move to their slot's pixel position:
	 * slot 7 goes to column 1, row 2.
	 */
	private void swap(int a, int b) {
		int tile = places[a];
		places[a] = places[b];
		places[b] = tile;
		for (int slot : new int[] { a, b }) {
			tiles[places[slot]].posX = (slot % SIZE) * tileWidth;
			tiles[places[slot]].posY = (slot / SIZE) * tileHeight;
		}
	}

	/**
	 * Returns true only when every slot holds its own tile, which is also the starting order
	 * before the shuffle.
	 */
	boolean isSolved() {
		for (int slot = 0; slot < places.length; slot++) {
			if (places[slot] != slot) {
				return false;
			}
		}
		return true;
	}
}
