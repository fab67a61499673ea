/*
 * Drives the battle screen under Robolectric by clicking cell buttons and reading back tags,
 * backgrounds, status text, scores and phase. Each test starts from a fresh activity whose boards
 * newGame filled at random, with a SoundPlayer that logs each sound name, so the order of hits,
 * sinks, misses and the computer's reply can be asserted. Tags: E empty, A beside a ship, B intact
 * ship, W wounded, K sunk, H shot water.
 */
package com.lanrevo.android.battleship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import game.AnimationFrames;
import game.Board;
import game.Ship;
import game.SoundPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BattleAtSeaTest {
	/**
	 * Every name passed to play, in call order; after a miss, the computer's shots add their
	 * sounds behind the player's.
	 */
	private final List<String> sounds = new ArrayList<>();
	private ActivityController<BattleAtSea> controller;
	private BattleAtSea game;

	@Before
	public void start() {
		controller = Robolectric.buildActivity(BattleAtSea.class).setup();
		game = controller.get();
		// The recorder replaces the player made in onCreate only after setup, so only later sounds
		// are logged; play still calls the real one.
		game.soundPlayer = new SoundPlayer(game) {
			@Override
			public void play(String sound) {
				sounds.add(sound);
				super.play(sound);
			}
		};
	}

	/**
	 * Tags are single letters, so "EA" returns every water cell not yet shot, in row order.
	 */
	static List<Button> cells(Board board, String tags) {
		List<Button> found = new ArrayList<>();
		for (Button[] row : board.buttons)
			for (Button button : row)
				if (tags.contains((String) button.getTag()))
					found.add(button);
		return found;
	}

	/**
	 * A ship whose cells are all still B has not been hit; a one-cell ship would sink at once and
	 * could show no wound.
	 */
	private Ship longShip(Board board) {
		for (Ship ship : board.ships)
			if (ship.type.count >= 2 && cells(board, "B").containsAll(Arrays.asList(ship.cells)))
				return ship;
		throw new AssertionError("no intact ship of two cells or more");
	}

	private String status() {
		return ((TextView) game.findViewById(R.id.status)).getText().toString();
	}

	@Test
	public void startShowsThePlayersFleetAndHidesTheComputers() {
		// Each length from 1 to 4 in both orientations has a frame set whose key parses back to
		// the same instance, with one animation per cell, 26 frames each.
		for (int n = 1; n <= 4; n++) {
			for (boolean horizontal : new boolean[] { true, false }) {
				AnimationFrames frames = AnimationFrames.find(n, horizontal);
				assertNotNull(frames);
				assertSame(frames, AnimationFrames.parse(frames.key()));
				assertEquals(n, frames.frames.size());
				for (List<?> animation : frames.frames)
					assertEquals(26, animation.size());
			}
		}
		for (Board board : new Board[] { game.playerBoard, game.computerBoard }) {
			// The player's ship cells show each cell's first frame, while the computer's stay on
			// the empty background, hiding its fleet.
			assertEquals(20, cells(board, "B").size());
			assertTrue(Arrays.equals(Board.SHIP_COUNTS, board.shipsRemaining));
			for (Ship ship : board.ships)
				for (int i = 0; i < ship.type.count; i++)
					if (board.playerBoard)
						assertSame(ship.type.drawables[0][i], ship.cells[i].getBackground());
					else
						assertEquals(R.drawable.empty, shadowOf(ship.cells[i].getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void fleetEditingTapsGoToBoardEdit() {
		Board board = game.playerBoard;
		board.reset();
		board.buttons[0][0].performClick();
		board.buttons[0][2].performClick();
		// Index 1 counts the one-cell ships on the board: the taps at columns 0 and 2 made two.
		assertEquals(2, board.shipsRemaining[1]);
		board.buttons[0][1].performClick(); // joins both into one ship of three
		assertEquals(1, board.ships.size());
		assertEquals(3, board.ships.get(0).type.count);
		board.buttons[1][1].performClick(); // a diagonal neighbour: refused
		assertEquals(game.getString(R.string.edit_refused), status());
		board.buttons[0][1].performClick(); // removes the ship
		assertTrue(board.ships.isEmpty());
		assertEquals(100, cells(board, "E").size());

		// with the fleet incomplete, no shot is fired
		Button target = game.computerBoard.buttons[5][5];
		Object tag = target.getTag();
		// In EDITING, fire compares shipsRemaining with SHIP_COUNTS first; the empty fleet fails,
		// so no shot is taken.
		target.performClick();
		assertEquals(tag, target.getTag());
		assertEquals(game.getString(R.string.fleet_incomplete), status());
		assertEquals(BattleAtSea.EDITING, game.phase);
	}

	@Test
	public void shootingHitsSinksAndMisses() {
		Ship ship = longShip(game.computerBoard);
		// The random fleet is complete, so this first tap starts BATTLE, which makes the player's
		// board unclickable.
		ship.cells[0].performClick();
		assertEquals("W", ship.cells[0].getTag());
		assertSame(BattleAtSea.starDrawable, ship.cells[0].getBackground());
		assertEquals(Arrays.asList("shot.wav"), sounds);
		assertEquals(BattleAtSea.BATTLE, game.phase);
		assertFalse(game.playerBoard.buttons[0][0].isClickable());

		// The loop taps the already wounded first cell again, which fire ignores by its W tag.
		for (Button cell : ship.cells)
			cell.performClick();
		assertTrue(ship.isSunk());
		assertEquals(ship.type.count, cells(game.computerBoard, "K").size());
		assertTrue(ship.cells[0].getBackground() instanceof AnimationDrawable);
		assertEquals("killed.wav", sounds.get(sounds.size() - 1));
		assertEquals(ship.type.count, sounds.size()); // the shot at a sunk cell did nothing

		Button water = cells(game.computerBoard, "EA").get(0);
		water.performClick();
		assertEquals("H", water.getTag());
		assertEquals(Ship.SHIP_COLOR, ((ColorDrawable) water.getBackground()).getColor());
		// A miss passes the turn and the computer's shots add their own sounds, so the miss sits
		// at index count rather than at the end.
		assertEquals("missed.wav", sounds.get(ship.type.count));
	}

	@Test
	public void theComputerFollowsUpAWoundedShip() {
		Ship ship = longShip(game.playerBoard);
		// A wound on the player's ship gives the computer something to follow up after the miss
		// below.
		ship.hit(ship.cells[0]);
		cells(game.computerBoard, "EA").get(0).performClick();
		int row = ship.row, col = ship.col;
		int shot = 0;
		// Counts the in-board orthogonal neighbours of the wounded first cell that the computer
		// has shot.
		for (int[] next : new int[][] { { row - 1, col }, { row + 1, col }, { row, col - 1 }, { row, col + 1 } })
			if (next[0] >= 0 && next[0] < 10 && next[1] >= 0 && next[1] < 10
					&& "HWK".contains((String) game.playerBoard.buttons[next[0]][next[1]].getTag()))
				shot++;
		assertTrue(shot > 0);
		// the computer fired until it missed
		assertEquals("missed.wav", sounds.get(sounds.size() - 1));
		assertEquals(BattleAtSea.BATTLE, game.phase);
	}

	@Test
	public void winningEndsTheGameAndNewGameKeepsTheScores() {
		// Every tap is a hit, so the player keeps the turn; the first tap starts BATTLE and the
		// last ends the game.
		for (Button cell : cells(game.computerBoard, "B"))
			cell.performClick();
		assertEquals(1, game.playerBoard.score);
		assertEquals(0, game.computerBoard.score);
		assertEquals("win.wav", sounds.get(sounds.size() - 1));
		assertEquals(game.getString(R.string.won, 1, 0), status());
		assertFalse(game.playerBoard.buttons[0][0].isClickable());
		assertFalse(game.computerBoard.buttons[0][0].isClickable());

		game.findViewById(R.id.new_game).performClick();
		assertEquals(1, game.playerBoard.score);
		assertEquals(BattleAtSea.EDITING, game.phase);
		assertTrue(game.computerBoard.buttons[0][0].isClickable());
		assertEquals(20, cells(game.computerBoard, "B").size());
		assertTrue(cells(game.computerBoard, "WKH").isEmpty());
	}

	@Test
	public void losingRevealsTheComputersShips() {
		Board board = game.playerBoard;
		List<Button> ships = cells(board, "B");
		// All ship cells but one are hit and all water is marked shot, so one intact cell is the
		// only unmarked cell when the computer fires.
		for (Button cell : ships.subList(1, ships.size()))
			board.findShip(cell).hit(cell);
		for (Button cell : cells(board, "EA"))
			cell.setTag("H");
		cells(game.computerBoard, "EA").get(0).performClick();
		assertEquals(1, game.computerBoard.score);
		assertEquals("lose.wav", sounds.get(sounds.size() - 1));
		assertEquals(game.getString(R.string.lost, 0, 1), status());
		// All the computer's ships are still afloat, so each is revealed with its first frame.
		for (Ship ship : game.computerBoard.ships)
			assertSame(ship.type.drawables[0][0], ship.cells[0].getBackground());
		assertFalse(game.computerBoard.buttons[0][0].isClickable());
	}

	@Test
	public void recreationKeepsTheGame() {
		// A miss, a wound on each side and a score give the saved state more than a fresh game.
		cells(game.computerBoard, "EA").get(0).performClick();
		Ship computerShip = longShip(game.computerBoard);
		computerShip.cells[0].performClick();
		Ship playerShip = longShip(game.playerBoard);
		playerShip.hit(playerShip.cells[0]);
		game.playerBoard.score = 2;
		Bundle before = new Bundle();
		game.playerBoard.saveState(before);
		game.computerBoard.saveState(before);

		game = controller.recreate().get();
		Bundle after = new Bundle();
		game.playerBoard.saveState(after);
		game.computerBoard.saveState(after);
		// Arrays are compared by content, since assertEquals on arrays checks identity.
		for (String key : before.keySet()) {
			Object value = before.get(key);
			if (value instanceof String[])
				assertTrue(key, Arrays.equals((String[]) value, after.getStringArray(key)));
			else
				assertEquals(key, value, after.get(key));
		}
		assertEquals(BattleAtSea.BATTLE, game.phase);
		assertFalse(game.playerBoard.buttons[0][0].isClickable());

		// Only the old ship's coordinates are used; its buttons belong to the destroyed activity.
		Button wounded = game.computerBoard.buttons[computerShip.row][computerShip.col];
		wounded.performClick(); // already hit: nothing
		assertEquals("W", wounded.getTag());
		Button next = game.computerBoard.findShip(wounded).cells[1];
		next.performClick();
		assertTrue("WK".contains((String) next.getTag()));
	}

	@Test
	public void editRefusesAShipLongerThanFour() {
		Board board = game.playerBoard;
		board.reset();
		assertTrue(board.placeShip(new Ship(AnimationFrames.find(3, true), board, 0, 0, false)));
		assertTrue(board.placeShip(new Ship(AnimationFrames.find(2, true), board, 0, 4, false)));
		// Filling column 3 would join both into one ship of 3 + 1 + 2 = 6 cells.
		assertFalse(board.edit(board.buttons[0][3]));
	}

	@Test
	public void chooseNextTargetFollowsTheWoundedShipPastTheEdge() {
		Board board = game.playerBoard;
		board.reset();
		Ship ship = new Ship(AnimationFrames.find(4, false), board, 0, 5, false);
		board.placeShip(ship);
		ship.hit(board.buttons[0][5]);
		ship.hit(board.buttons[1][5]);
		// Above row 0 is off the board, so after wounds at rows 0 and 1 the next target is row 2.
		assertSame(board.buttons[2][5], board.chooseNextTarget());
	}

	@Test
	public void aShipSurvivesSerializeAndParse() {
		Board board = game.playerBoard;
		Ship ship = new Ship(AnimationFrames.find(3, false), board, 2, 7, true);
		Ship copy = Ship.parse(board, ship.serialize());
		assertSame(ship.type, copy.type);
		assertEquals(2, copy.row);
		assertEquals(7, copy.col);
		assertTrue(copy.sunk);
		assertSame(board.buttons[4][7], copy.cells[2]);
	}

	@Test
	public void soundsComeFromTheAssets() throws Exception {
		SoundPlayer player = new SoundPlayer(game);
		for (String sound : SoundPlayer.soundFiles) {
			// stored uncompressed, or openFd would throw
			try (AssetFileDescriptor fd = game.getAssets().openFd(sound)) {
				// A canonical WAV header takes 44 bytes, so a longer file carries sound data.
				assertTrue(fd.getLength() > 44);
			}
			player.play(sound);
		}
		// a name that got no id plays nothing
		player.play("unknown.wav");
	}
}
