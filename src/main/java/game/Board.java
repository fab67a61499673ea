/*
 * Keeps one side's 10x10 grid of buttons, whose string tags hold each cell's state, together with
 * its ships and a count of ships per length. Ships are added through placeShip, which asks
 * Ship.isSurrounded for room and Ship.reveal to tag cells, and are taken off through removeShip;
 * edit and placeShipsRandomly build on both. chooseNextTarget reads the tags to pick a shot,
 * following lastWounded when it is set, and saveState and restoreState carry the board through a
 * Bundle. Outside code must fill the buttons array before the grid methods run.
 */
package game;

import android.os.Bundle;
import android.widget.Button;

import com.lanrevo.android.battleship.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class Board
{
	/**
	 * Indexed by ship length: four ships of length 1, three of 2, two of 3 and one of 4, so ten
	 * ships on 20 cells; index 0 is unused.
	 */
	public final static int[] SHIP_COUNTS = new int[] { 0, 4, 3, 2, 1 };

	private static final Random RANDOM = new Random();

	/* Variables */

	public final Button[][] buttons = new Button[10][10];
	public final List<Ship> ships = new ArrayList<Ship>();
	/**
	 * Content description of the latest hit on a ship still afloat; Ship.hit sets it and clears it
	 * again when that ship sinks.
	 */
	public String lastWounded = null;
	public boolean enabled = true;
	public final int[] shipsRemaining = new int[]{ 0, 0, 0, 0, 0 };
	public final boolean playerBoard;
	public int score;

	public Board(boolean isPlayer)
	{
		this.playerBoard = isPlayer;
		score = 0;
	}

	/* board methods */

	private boolean isTargetable(int row, int col)
	{
		// Only on-board cells tagged B, A or E qualify; cells tagged W, H, K or anything else are
		// passed over.
		if (row < 0 || row >= 10 || col < 0 || col >= 10)
			return false;
		
		Object tag = buttons[row][col].getTag();
		return "B".equals(tag) || "A".equals(tag) || "E".equals(tag);
	}
	
	/**
	 * Reads the tags in the same row-major order that saveButtons writes; only E, H and W cells
	 * get a new background.
	 */
	private void restoreButtons(String[] buttonTags)
	{
		int b = 0;
		for (int row = 0; row < 10; row++)
		{
			for (int col = 0; col < 10; col++)
			{
				String tag = buttonTags[b++];
				Button button = buttons[row][col];
				button.setTag(tag);
				if ("E".equals(tag))
					button.setBackgroundResource(R.drawable.empty);
				else if ("H".equals(tag))
					button.setBackgroundColor(Ship.SHIP_COLOR);
				else if ("W".equals(tag))
					button.setBackgroundResource(R.drawable.star);
			}
		}
	}
	
	private void restoreShips(String[] shipInfos)
	{
		ships.clear();
		for (String info : shipInfos)
		{
			Ship ship = Ship.parse(this, info);
			ships.add(ship);
		}
	}
	
	private String[] saveButtons()
	{
		String[] tags = new String[100];
		int b = 0;
		for (int row = 0; row < 10; row++)
		{
			for (int col = 0; col < 10; col++)
			{
				Button button = buttons[row][col];
				tags[b++] = (String) button.getTag();
			}
		}
		return tags;
	}
	
	private String[] saveShips()
	{
		String[] shipInfos = new String[ships.size()];
		int s = 0;
		for (Ship ship : ships)
			shipInfos[s++] = ship.serialize();
		return shipInfos;
	}
	
	private static int sum(int[] arr)
	{
		int result = 0;
		for (int a : arr)
			result += a;
		return result;
	}

	/* API */

	/* Edits the ship layout at a button: removes the ship on it, places a
	 * one-cell ship on an empty cell, or joins the neighbouring ships into one.
	 * Returns false where the change is not allowed. */
	public boolean edit(Button button)
	{
		Object tag = button.getTag();
		int row;
		int col;
		if ("B".equals(tag))
		{
			Ship ship = findShip(button);
			removeShip(ship);
			return true;
		}
		else
		{
			// The content description is one character followed by row*10+col, so a suffix of 57
			// gives row 5, column 7.
			int rc = Integer.parseInt(((String) button.getContentDescription()).substring(1));
			row = rc / 10;
			col = rc % 10;
			if ("E".equals(tag))
			{
				/* Empty cell: place a one-cell ship */
				AnimationFrames frames = AnimationFrames.find(1, true);
				Ship ship = new Ship(frames, this, row, col, false);
				return placeShip(ship);
			}
		}
		
		/* Cell next to a ship: join it with the ships beside it */
		
		int length = 1;
		// Other tags, such as A, reach here. Each orthogonal B neighbour adds its ship's full
		// length and can move the start to that ship's left or top: an A cell between a one-cell
		// ship on the left and a two-cell ship on the right yields length 4, starting at the left
		// ship's column.
		boolean isHorizontal = true;
		int startRow = row;
		int startCol = col; 
		List<Ship> shipsHit = new ArrayList<>();
		for (int r = row - 1; r <= row + 1; r++)
		{
			for (int c = col - 1; c <= col + 1; c++)
			{
				if (r >= 0 && r < 10 && c >= 0 && c < 10)
				{
					button = buttons[r][c];
					if ("B".equals(button.getTag()))
					{
						/* Diagonal neighbours are not allowed */
						if (r != row && c != col)
						{
							// Both this and the length check return before anything on the board
							// has changed.
							return false;
						}
						Ship ship = findShip(button);
						length += ship.type.count;
						if (length > 4)
							return false;
						if (r == row)
						{
							isHorizontal = true;
							if (ship.col < startCol)
								startCol = ship.col;
						}
						if (c == col)
						{
							isHorizontal = false;
							if (ship.row < startRow)
								startRow = ship.row;
						}
						shipsHit.add(ship);
					}
				}
			}
		}
		
		// Only now, with the join allowed, does the clicked cell leave its A tag.
		buttons[row][col].setTag("E");
		// Each removal retags the cells around that ship, so the area reflects only the remaining
		// ships before the joined ship is placed.
		for (Ship ship : shipsHit)
			removeShip(ship);

		/* Got a ship of length length, from startRow/startCol to either
		 * the right (isHorizontal is true) or down (isHorizontal is false) */

		AnimationFrames frames = AnimationFrames.find(length, isHorizontal);
		
		Ship ship = new Ship(frames, this, startRow, startCol, false);
		return placeShip(ship);
	}

	public boolean allSunk()
	{
		for (Ship ship : ships)
			if (!ship.isSunk())
				return false;
		return true;
	}
	
	/**
	 * Score, lastWounded and enabled are kept through a reset.
	 */
	public void reset()
	{
		Arrays.fill(shipsRemaining, 0);
		ships.clear();
		for (int row = 0; row < 10; row++)
		{
			for (int col = 0; col < 10; col++)
			{
				Button button = buttons[row][col];
				button.setTag("E");
				button.setBackgroundResource(R.drawable.empty);
			}
		}
	}

	public void revealShipsAfloat()
	{
		for (Ship ship : ships)
			if (!ship.isSunk())
				ship.reveal(true, false);
	}

	public void updateShipCounts()
	{
		for (int i = 0; i < shipsRemaining.length; i++)
			shipsRemaining[i] = 0;
		for (Ship ship : ships)
		{
			// On the computer's board, reveal draws only the ships that are already sunk.
			ship.reveal(playerBoard, true);
			shipsRemaining[ship.type.count]+= 1;
		}
	}

	public Button chooseNextTarget()
	{
		// Offsets are row*10+col steps: dividing by 10 gives the row step and the remainder gives
		// the column step, so -10 is up and -1 is left, because Java division truncates toward
		// zero.
		int[] dirs = { -10, -1, 1, 10 };
		if (lastWounded != null)
		{
			int rc = Integer.parseInt(lastWounded.substring(1));
			int row = rc / 10;
			int col = rc % 10;
			for (int dir : dirs)
			{
				int rdir = dir / 10;
				int cdir = dir % 10;
				int r = row + rdir;
				int c = col + cdir;
				boolean found = false;
				// Follows the run of W cells from the wounded cell; if the cell past the run
				// cannot be shot, the other side is walked instead. For example, wounded 44, W at
				// 45 and 46 not targetable gives 43.
				while (r >= 0 && r < 10 &&
					   c >= 0 && c < 10 && 
					   "W".equals(buttons[r][c].getTag()))
				{
					r += rdir;
					c += cdir;
					found = true;
				}
				if (found)
				{
					if (!isTargetable(r, c))
					{
						r = row - rdir;
						c = col - cdir;
						while (r >= 0 && r < 10 &&
							   c >= 0 && c < 10 &&
							   "W".equals(buttons[r][c].getTag()))
						{
							r -= rdir;
							c -= cdir;
						}
					}
					if (isTargetable(r, c))
					{
						return buttons[r][c];
					}
				}
			}
			/* Nothing to do along the wounded ship, try the neighbouring
			 * cells starting at a random direction */
			int startDir = RANDOM.nextInt(4);
			for (int d = startDir; d < startDir + 4; d++)
			{
				int dir = dirs[d % 4];
				int rdir = dir / 10;
				int cdir = dir % 10;
				int r = row + rdir;
				int c = col + cdir;
				if (isTargetable(r, c))
				{
					return buttons[r][c];
				}
			}
		}

		/* Haven't hit yet, start a new search.
		 * choose random location, if it borders a lot of nothing, use it */
		Button result = null;
		// Ten random samples are scored by the targetable cells lying in straight lines from them,
		// and ties keep the earlier sample. On an untouched board every cell scores
		// row+(9-row)+col+(9-col)=18, so the first targetable sample wins.
		int maxScore = -1;
		for (int t = 0; t < 10; t++)
		{
			int rc = RANDOM.nextInt(100);
			int row = rc / 10;
			int col = rc % 10;
			Button button = buttons[row][col];
			if (!isTargetable(row, col))
				continue;
			int score = 0;
			for (int dir : dirs)
			{
				int rdir = dir / 10;
				int cdir = dir % 10;
				int r = row + rdir;
				int c = col + cdir;
				while (isTargetable(r, c))
				{
					score += 1;
					r += rdir;
					c += cdir;
				}
			}
			if (score > maxScore)
			{
				result = button;
				maxScore = score;
			}
		}
		/* If none of the random picks was targetable, take the first targetable spot */
		if (result == null)
		{
			for (int row = 0; row < 10; row++)
			{
				for (int col = 0; col < 10; col++)
				{
					if (isTargetable(row, col))
						return buttons[row][col];
				}
			}
		}
		// Null only when no cell on the board is targetable.
		return result;
	}
	
	public String getBoardPrefix()
	{
		return playerBoard ? "G" : "C";
	}
	
	public Ship findShip(Button button)
	{
		// Matches by view id through Ship.indexOf; null when no ship covers the button.
		for (Ship ship : ships)
			if (ship.indexOf(button) >= 0)
				return ship;
		return null;
	}

	public boolean placeShip(Ship ship)
	{
		// Fails for a ship off the board, one touching a B cell or one lying on an A cell;
		// otherwise reveal tags the cells B and their neighbours A.
		if (ship.isSurrounded())
		{
			ship.reveal(playerBoard, false);
			ships.add(ship);
			shipsRemaining[ship.type.count]+= 1;
			return true;
		}
		else
		{
			return false;
		}
	}

	public void placeShipsRandomly(int[] wanted)
	{
		// counts follows the SHIP_COUNTS indexing; a random type is tried at a random origin and
		// skipped once that length is complete.
		int[] counts = wanted.clone();
		List<AnimationFrames> shipTypes = AnimationFrames.instances;
		int ntypes = shipTypes.size();
		reset();
		int tries = 0;
		while (sum(counts) > 0)
		{
			// A layout can leave no room for the ships still wanted; it is then begun again.
			if (++tries > 10000)
			{
				counts = wanted.clone();
				reset();
				tries = 0;
			}
			AnimationFrames frames = shipTypes.get(RANDOM.nextInt(ntypes));
			if (counts[frames.count] > 0)
			{
				int rc = RANDOM.nextInt(100);
				Ship ship = new Ship(frames,
									 this,
									 rc / 10,
									 rc % 10,
									 false);
				// An origin that runs the ship off the board or next to another ship just costs a
				// try.
				if (placeShip(ship))
					counts[frames.count] -= 1;
			}
		}
	}

	/**
	 * Cells are set to E before the neighbourhood is retagged, so the ship's own B tags do not
	 * count as nearby; its cells lie inside bounds and end up A or E too.
	 */
	public void removeShip(Ship ship)
	{
		/* Clear the ship's own cells */
		int count = ship.type.count;
		for (int i = 0; i < count; i++)
		{
			Button button = ship.cells[i];
			button.setTag("E");
			button.setBackgroundResource(R.drawable.empty);
		}
		/* Retag the squares around the ship: A if another ship is
		 * adjacent, E otherwise */
		for (int _row = ship.bounds[0]; _row <= ship.bounds[2]; _row++)
		{
			for (int _col = ship.bounds[1]; _col <= ship.bounds[3]; _col++)
			{
				Button button = buttons[_row][_col];
				/* See if anyone else nearby */
				boolean nearby = false;
				for (int r = _row - 1; r <= _row + 1; r++)
				{
					for (int c = _col - 1; c <= _col + 1; c++)
					{
						if (r >= 0 && r < 10 && c >= 0 && c < 10)
						{
							Button other = buttons[r][c];
							if ("B".equals(other.getTag()))
								nearby = true;
						}
					}
				}
				if (nearby)
					button.setTag("A");
				else
					button.setTag("E");
			}
		}
		ships.remove(ship);
		shipsRemaining[count] -= 1;
	}

	public void restoreState(Bundle state)
	{
		String prefix = getBoardPrefix();
		// Ships are only parsed, not revealed, so cell tags come wholly from the saved array;
		// shipsRemaining is not restored here.
		score = state.getInt(prefix + "Score");
		lastWounded = state.getString(prefix + "LastWounded");
		restoreShips(state.getStringArray(prefix + "Ships"));
		restoreButtons(state.getStringArray(prefix + "Buttons"));
	}
	
	public void saveState(Bundle state)
	{
		String prefix = getBoardPrefix();
		state.putInt(prefix + "Score", score);
		state.putString(prefix + "LastWounded", lastWounded);
		state.putStringArray(prefix + "Ships", saveShips());
		state.putStringArray(prefix + "Buttons", saveButtons());
	}
	
	public void setInteractive(boolean interactive)
	{
		// Buttons are touched only when the state actually changes.
		if (enabled != interactive)
		{
			enabled = interactive;
			for (int row = 0; row < 10; row++)
				for (int col = 0; col < 10; col++)
					buttons[row][col].setClickable(interactive);
		}
	}
}
