package game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds and holds, per frame index, a 26-frame animation cut from sprite strips; instances is the
 * registry that find and parse search.
 */
public class AnimationFrames {
	// static list of animation frames we created
	public static final List<AnimationFrames> instances = new ArrayList<AnimationFrames>();
	// our animation sequences, one list of frames for each frame index
	public final List<List<BitmapDrawable>> frames = new ArrayList<List<BitmapDrawable>>();

	//rotation matrix
	private static final Matrix rotation = new Matrix();
	static{
		// rotate -90 degrees
		rotation.postRotate(-90);
	}

	// the drawable we use
	public BitmapDrawable[][] drawables;

	// are these created horizontally or not
	public boolean horizontal;

	// the number of frames
	public int count;

	public AnimationFrames(final int num_frames, final boolean horizontal, final Bitmap[] bitmaps, final Bitmap bomb) {
		this.count = num_frames;
		this.horizontal = horizontal;

		// create our simple drawables
		drawables = new BitmapDrawable[3][num_frames];
		for (int i=0;i<=2;i++) {
			// Set 2 reuses strip 0 with the bomb drawn on top, so bitmaps needs at least two
			// strips.
			int j = (i == 2) ? 0 : i;
			// Frames are square, and their side is the strip width split evenly; a 320-wide strip
			// with 4 frames gives 80x80 frames.
			final int side = bitmaps[j].getWidth() / num_frames;
			for (int frame=0;frame<num_frames;frame++) {
				// Vertical sets are rotated -90 degrees with filtering; horizontal ones are cut as
				// they are.
				Bitmap b = Bitmap.createBitmap(bitmaps[j], frame*side, 0, side, side, (horizontal) ? null : rotation, !horizontal);
				// add bomb to last set
				if (i == 2) {
					b = overlay(b,bomb);
				}
				// Vertical sets are stored in reverse order, so index is mirrored the same way
				// below.
				drawables[i][horizontal ? frame : num_frames - frame - 1] = new BitmapDrawable(b);
			}
		}

		// now create our actual death frames
		for (int i=0;i<num_frames;i++) {
			// Each sequence has 10 + 5 + 11 = 26 frames.
			int index = horizontal ? i : num_frames-i-1;

			// frames of this sequence
			final List<BitmapDrawable> sequence = new ArrayList<BitmapDrawable>();

			// 26 frames for each animation sequence
			// 1. Bomb frame shifted in steps
			Bitmap death = drawables[2][index].getBitmap();
			// With 80-pixel frames the step is 8 pixels; any remainder is dropped.
			final int pixels = death.getHeight() / 10;
			for (int j=0;j<10;j++) {
				final Bitmap b = shiftBitmap(death,j * pixels);
				sequence.add(new BitmapDrawable(b));
			}
			// 2. Second frame shifted fully out
			death = drawables[1][index].getBitmap();
			for (int j=0;j<5;j++) {
				final Bitmap b = shiftBitmap(death,death.getHeight());
				sequence.add(new BitmapDrawable(b));
			}
			// 3. Shift it back in
			for (int j=10;j>=0;j--) {
				Bitmap b = shiftBitmap(death,j * pixels);
				sequence.add(new BitmapDrawable(b));
			}

			frames.add(sequence);
		}
	}

	public static AnimationFrames find(final int num, final boolean horizontal) {
		for (AnimationFrames a : instances) {
			if (a.count == num && a.horizontal == horizontal) {
				return a;
			}
		}
		return null;
	}

	/**
	 * Gives "(4,true)" for 4 horizontal frames; parse reads this format back.
	 */
	public String key() {
		return "(" + count + "," + horizontal + ")";
	}

	/**
	 * Returns null when no registered instance matches.
	 */
	public static AnimationFrames parse(final String key) {
		// crop the initial parenthesis
		final int comma = key.indexOf(",");
		final String num = key.substring(1,comma);
		final String orientation = key.substring(comma+1,key.length()-1);
		return find(Integer.parseInt(num), Boolean.parseBoolean(orientation));
	}

	/**
	 * The background colour fills the strip left uncovered; horizontal sets shift down, vertical
	 * ones shift right.
	 */
	private Bitmap shiftBitmap(Bitmap bitmap, int pixels) {
		Bitmap pix = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		final Canvas c = new Canvas(pix);
		c.drawColor(Ship.SHIP_COLOR);
		c.drawBitmap(bitmap,(this.horizontal) ? 0 : pixels ,(this.horizontal) ? pixels : 0,null);
		return pix;
	}

	/**
	 * The output takes bmp1's size, so any part of bmp2 beyond it is clipped.
	 */
	private static Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
		Bitmap pix = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), Bitmap.Config.ARGB_8888);
		final Canvas c = new Canvas(pix);
		c.drawBitmap(bmp1,0,0,null);
		c.drawBitmap(bmp2,0,0,null);
		return pix;
	}
}
