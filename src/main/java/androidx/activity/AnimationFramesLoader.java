package androidx.activity;

import android.app.Application;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanrevo.android.battleship.R;

import game.AnimationFrames;

import java.util.concurrent.CountDownLatch;

/**
 * Start-up work: fills the AnimationFrames registry, once per process, with one set for each ship
 * length in each orientation. Readers wait on ready before they use the registry.
 */
public class AnimationFramesLoader implements Runnable {
	public static final CountDownLatch ready = new CountDownLatch(1);

	private static boolean started = false;

	// intact and sunk sprite strips, indexed by ship length
	private static final int[] INTACT = { 0, R.drawable.ship1, R.drawable.ship2, R.drawable.ship3, R.drawable.ship4 };
	private static final int[] SUNK = { 0, R.drawable.ship1_sunk, R.drawable.ship2_sunk, R.drawable.ship3_sunk, R.drawable.ship4_sunk };

	private final Application application;

	/**
	 * The caller's number names its start-up task; this class has only the one.
	 */
	public AnimationFramesLoader(int task, Application application) {
		this.application = application;
	}

	@Override
	public void run() {
		synchronized (AnimationFramesLoader.class) {
			if (started)
				return;
			started = true;
		}
		Resources resources = application.getResources();
		Bitmap bomb = BitmapFactory.decodeResource(resources, R.drawable.bomb);
		for (int length = 1; length <= 4; length++) {
			Bitmap[] strips = { BitmapFactory.decodeResource(resources, INTACT[length]), BitmapFactory.decodeResource(resources, SUNK[length]) };
			AnimationFrames.instances.add(new AnimationFrames(length, true, strips, bomb));
			AnimationFrames.instances.add(new AnimationFrames(length, false, strips, bomb));
		}
		ready.countDown();
	}
}
