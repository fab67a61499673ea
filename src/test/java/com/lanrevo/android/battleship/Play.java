package com.lanrevo.android.battleship;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import game.Board;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: runs the program in its host, Robolectric, which creates MyApplication and the
 * manifest's launcher activity, then prints what the screen shows. Not part of the test run:
 * mvn -B -q test -Dtest=Play
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
	@Test
	public void play() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		BattleAtSea screen = (BattleAtSea) Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println(((TextView) screen.findViewById(R.id.status)).getText());
		print("Your board", screen.playerBoard, "..#*Xo");
		// the computer's ships are hidden: shown as water
		print("Computer's board", screen.computerBoard, "...*Xo");
	}

	// one character a cell, by tag: E empty, A beside a ship, B ship, W wounded, K sunk, H shot water
	private static void print(String title, Board board, String symbols) {
		System.out.println(title);
		for (Button[] row : board.buttons) {
			StringBuilder line = new StringBuilder();
			for (Button button : row)
				line.append(symbols.charAt("EABWKH".indexOf((String) button.getTag())));
			System.out.println(line);
		}
	}
}
