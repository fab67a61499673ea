package com.lanrevo.android.battleship;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.TextView;

import activity.BaseActivity;
import androidx.activity.AnimationFramesLoader;
import game.Board;
import game.Ship;
import game.SoundPlayer;

import java.util.Arrays;

/**
 * The game's screen: the player's board, where the fleet is arranged, and the computer's board,
 * where the player fires. A hit earns another shot; a miss passes the turn.
 */
public class BattleAtSea extends BaseActivity {
	public static Drawable starDrawable;

	// phases of a game: the player arranges the fleet, the battle, the game is over
	static final int EDITING = 0;
	static final int BATTLE = 1;
	static final int ENDED = 2;

	final Board playerBoard = new Board(true);
	final Board computerBoard = new Board(false);
	SoundPlayer soundPlayer;
	int phase;
	private TextView status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		starDrawable = getDrawable(R.drawable.star);
		soundPlayer = new SoundPlayer(this);
		status = findViewById(R.id.status);
		makeButtons(playerBoard, R.id.player_board, v -> edit((Button) v));
		makeButtons(computerBoard, R.id.computer_board, v -> fire((Button) v));
		findViewById(R.id.new_game).setOnClickListener(v -> newGame());
		// The registry is filled by the start-up thread that MyApplication runs.
		try {
			AnimationFramesLoader.ready.await();
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		if (savedInstanceState == null) {
			newGame();
		} else {
			playerBoard.restoreState(savedInstanceState);
			computerBoard.restoreState(savedInstanceState);
			playerBoard.updateShipCounts();
			computerBoard.updateShipCounts();
			setPhase(savedInstanceState.getInt("Phase"));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		playerBoard.saveState(state);
		computerBoard.saveState(state);
		state.putInt("Phase", phase);
	}

	@Override
	protected void onDestroy() {
		soundPlayer.release();
		super.onDestroy();
	}

	private void makeButtons(Board board, int gridId, View.OnClickListener listener) {
		GridLayout grid = findViewById(gridId);
		// Both boards fit one above the other, with room for the status and New game.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int side = Math.min(metrics.widthPixels / 10, metrics.heightPixels / 22);
		for (int row = 0; row < 10; row++) {
			for (int col = 0; col < 10; col++) {
				Button button = new Button(this);
				button.setId(View.generateViewId());
				button.setContentDescription(board.getBoardPrefix() + (row * 10 + col));
				button.setTag("E");
				button.setBackgroundResource(R.drawable.empty);
				button.setOnClickListener(listener);
				board.buttons[row][col] = button;
				grid.addView(button, side, side);
			}
		}
	}

	private void newGame() {
		playerBoard.placeShipsRandomly(Board.SHIP_COUNTS);
		computerBoard.placeShipsRandomly(Board.SHIP_COUNTS);
		setPhase(EDITING);
	}

	private void setPhase(int phase) {
		this.phase = phase;
		playerBoard.setInteractive(phase == EDITING);
		computerBoard.setInteractive(phase != ENDED);
		if (phase != ENDED) {
			status.setText(phase == EDITING ? R.string.arrange : R.string.your_turn);
			return;
		}
		boolean won = computerBoard.allSunk();
		// on a loss the computer's ships still afloat are shown, after a recreation too
		if (!won)
			computerBoard.revealShipsAfloat();
		status.setText(getString(won ? R.string.won : R.string.lost, playerBoard.score, computerBoard.score));
	}

	/* A tap on the player's own board while the fleet is arranged */
	private void edit(Button button) {
		status.setText(playerBoard.edit(button) ? R.string.arrange : R.string.edit_refused);
	}

	/* A tap on the computer's board: the player's shot, then the computer's turn after a miss */
	private void fire(Button button) {
		if (phase == EDITING) {
			if (!Arrays.equals(playerBoard.shipsRemaining, Board.SHIP_COUNTS)) {
				status.setText(R.string.fleet_incomplete);
				return;
			}
			setPhase(BATTLE);
		}
		Object tag = button.getTag();
		if ("H".equals(tag) || "W".equals(tag) || "K".equals(tag))
			return;
		if (!shoot(computerBoard, button))
			while (shoot(playerBoard, playerBoard.chooseNextTarget()) && !playerBoard.allSunk())
				;
		boolean won = computerBoard.allSunk();
		if (won || playerBoard.allSunk()) {
			(won ? playerBoard : computerBoard).score++;
			soundPlayer.play(won ? "win.wav" : "lose.wav");
			setPhase(ENDED);
		}
	}

	/* Fires at a cell that can still be targeted; returns true on a hit. */
	private boolean shoot(Board board, Button button) {
		if ("B".equals(button.getTag())) {
			Ship ship = board.findShip(button);
			ship.hit(button);
			soundPlayer.play(ship.isSunk() ? "killed.wav" : "shot.wav");
			return true;
		}
		button.setTag("H");
		button.setBackgroundColor(Ship.SHIP_COLOR);
		soundPlayer.play("missed.wav");
		return false;
	}
}
