/*
 * Models one ship as an AnimationFrames type anchored at a row and column, running right when the
 * type is horizontal and down otherwise. The constructor fills cells and bounds, and leaves both
 * null when the ship would leave the board; isSurrounded, reveal and toString check for that.
 * State lives in the board buttons' tags: reveal marks cells B and neighbours A, and hit turns B
 * into W. Once no B remains, isSunk latches and reveal marks the cells K and the neighbours H.
 * serialize and parse turn a ship into key[row,col]sunk and back.
 */
package game;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.Button;

import com.lanrevo.android.battleship.BattleAtSea;

public class Ship
{
	public static final int SHIP_COLOR = Color.rgb(0, 255, 255);

	public final Board board;
	public final int col;
	public final int row;
	public final AnimationFrames type;

	public Button[] cells;
	public boolean sunk;
	/* row0, col0, row1, col1 of the ship and its neighbouring cells */
	public int[] bounds;

	public Ship(AnimationFrames type, Board board, int row, int col, boolean sunk)
	{
		this.type = type;
		this.board = board;
		this.row = row; /* 0-9 */
		this.col = col; /* 0-9 */
		this.sunk = sunk;
		computeCells();
	}

	/**
	 * For example, a key followed by [3,4]true: the text after ] gives sunk, the text before [
	 * goes to AnimationFrames.parse, and the part between splits at the comma into row 3 and
	 * column 4.
	 */
	static public Ship parse(Board board, String info)
	{
		int idx = info.indexOf("]") + 1;
		String sunk = info.substring(idx);
		info = info.substring(0, idx);
		idx = info.indexOf("[");
		AnimationFrames type = AnimationFrames.parse(info.substring(0, idx));
		info = info.substring(idx);
		idx = info.indexOf(",");
		String r = info.substring(1, idx);
		String c = info.substring(idx + 1, info.length() - 1);
		return new Ship(type, board, Integer.parseInt(r), Integer.parseInt(c), Boolean.parseBoolean(sunk));
	}

	private void computeCells()
	{
		boolean isHorizontal = type.horizontal;
		int nbuttons = type.count;
		int[] _bounds = new int[]{ row,
								   col,
								   row + (isHorizontal ? 0 : nbuttons - 1),
								   col + (isHorizontal ? nbuttons - 1 : 0) };
		// Because a ship is straight, checking its start and end is enough; on failure cells and
		// bounds stay null. A horizontal length-3 ship at column 8 ends at column 10 and is
		// rejected.
		for (int k = 0; k < _bounds.length; k += 2)
			if (_bounds[k] < 0 || _bounds[k] >= 10)
				return;
		for (int k = 1; k < _bounds.length; k += 2)
			if (_bounds[k] < 0 || _bounds[k] >= 10)
				return;
		/* Widen to the neighbouring cells, then clip to the board */
		_bounds = new int[]{ _bounds[0] - 1,
							 _bounds[1] - 1,
							 _bounds[2] + 1,
							 _bounds[3] + 1 };
		// For example, a horizontal length-2 ship at 0,0 spans 0,0 to 0,1, widens to -1,-1 to 1,2
		// and clips to 0,0 to 1,2.
		for (int k = 0; k < _bounds.length; k += 2)
			if (_bounds[k] < 0)
				_bounds[k] = 0;
		for (int k = 0; k < _bounds.length; k += 2)
			if (_bounds[k] >= 10)
				_bounds[k] = 9;
		for (int k = 1; k < _bounds.length; k += 2)
			if (_bounds[k] < 0)
				_bounds[k] = 0;
		for (int k = 1; k < _bounds.length; k += 2)
			if (_bounds[k] >= 10)
				_bounds[k] = 9;
		bounds = _bounds;
		cells = new Button[nbuttons];
		Button[][] buttons = board.buttons;
		int r = row;
		int c = col;
		for (int bidx = 0; bidx < nbuttons; bidx++)
		{
			cells[bidx] = buttons[r][c];
			if (isHorizontal)
				c += 1;
			else
				r += 1;
		}
	}

	public int indexOf(Button button)
	{
		int n = type.count;
		for (int i = 0; i < n; i++)
			if (button.getId() == cells[i].getId())
				return i;
		return -1;
	}

	public String serialize()
	{
		return type.key() + "[" + row + "," + col + "]" + sunk;
	}

	/**
	 * Only a B cell counts as a hit. The player's board shows the wounded frame for that cell and
	 * the computer's board shows a star; on sinking, lastWounded is cleared so chooseNextTarget
	 * goes back to searching.
	 */
	public boolean hit(Button button)
	{
		if ("B".equals(button.getTag()))
		{
			int i = indexOf(button);
			button.setTag("W");
			board.lastWounded = (String) button.getContentDescription();
			Drawable drawable;
			if (board.playerBoard)
				drawable = type.drawables[2][i];
			else
				drawable = BattleAtSea.starDrawable;
			button.setBackground(drawable);
			if (isSunk())
			{
				reveal(true, false);
				board.lastWounded = null;
			}
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Once set, sunk stays true whatever the tags later show, and restored ships can start out
	 * sunk.
	 */
	public boolean isSunk()
	{
		if (sunk)
			return true;
		for (Button button : cells)
		{
			if ("B".equals(button.getTag()))
				return false;
		}
		sunk = true;
		return true;
	}

	/**
	 * Rejects a ship off the board, any B cell within its bounds (its own cells included), and any
	 * own cell tagged A, since A marks cells next to another ship.
	 */
	public boolean isSurrounded()
	{
		if (cells == null)
			return false;
		Button[][] buttons = board.buttons;
		for (int _row = bounds[0]; _row <= bounds[2]; _row++)
		{
			for (int _col = bounds[1]; _col <= bounds[3]; _col++)
			{
				Button button = buttons[_row][_col];
				if (button.getTag().equals("B"))
					return false;
			}
		}
		for (Button button : cells)
		{
			if (button.getTag().equals("A"))
				return false;
		}
		return true;
	}

	public void reveal(boolean show, boolean revealCover)
	{
		if (cells == null)
			return;
		Drawable drawable;
		int n = type.count;
		for (int i = 0; i < n; i++)
		{
			Button button = cells[i];
			if (show || sunk)
			{
				button.setBackgroundColor(SHIP_COLOR);
				if (sunk)
				{
					/* Show the demise of the boat! */
					AnimationDrawable animDrawable = new AnimationDrawable();
					animDrawable.setOneShot(true);
					// Vertical ships take their frames in reverse order: for length 3, cell 0
					// plays frames 2.
					int index = type.horizontal ? i : n - i - 1;
					for (BitmapDrawable frame : type.frames.get(index))
						animDrawable.addFrame(frame, 75);
					button.setBackground(animDrawable);
					animDrawable.start();
				}
				else
				{
					int set;
					if (sunk)
						set = 1;
					else if (button.getTag().equals("W"))
						set = 2;
					else
						set = 0;
					drawable = type.drawables[set][i];
					button.setBackground(drawable);
				}
			}
			// Cells of a ship afloat become B unless already W; cells of a sunk ship become K,
			// which isTargetable skips.
			if (sunk)
				button.setTag("K");
			else if (!"W".equals(button.getTag()))
				button.setTag("B");
		}
		Button[][] buttons = board.buttons;
		for (int _row = bounds[0]; _row <= bounds[2]; _row++)
		{
			for (int _col = bounds[1]; _col <= bounds[3]; _col++)
			{
				Button button = buttons[_row][_col];
				String tag = (String) button.getTag();
				// While the ship is afloat, empty neighbours become A; once it is sunk, A
				// neighbours take the ship colour and become H, which isTargetable also skips.
				if (!sunk)
					if ("E".equals(tag))
						button.setTag("A");
				if (sunk && "A".equals(tag))
				{
					button.setBackgroundColor(SHIP_COLOR);
					if ("A".equals(tag))
						button.setTag("H");
				}
			}
		}
	}

	@Override
	public String toString()
	{
		StringBuilder buf = new StringBuilder();
		buf.append("Ship: length=" + type.count + " isHorizontal=" + type.horizontal);
		buf.append(" startRow=" + row);
		buf.append(" startCol=" + col);
		if (cells != null)
		{
			buf.append(" [[");
			boolean first = true;
			for (Button button : cells)
			{
				if (!first)
					buf.append(", ");
				first = false;
				buf.append(button.getContentDescription());
				buf.append(" " + button.getTag());
			}
			buf.append("],");
			buf.append(" [[");
			first = true;
			for (int b : bounds)
			{
				if (!first)
					buf.append(", ");
				first = false;
				buf.append(b);
			}
			buf.append("]");
		}
		else
		{
			buf.append(", null");
		}
		return buf.toString();
	}
}
