package melneRo;

/**
 * A class to convert Chess notation to program data and vice versa. This makes
 * it easier in the code to work with logical row/column values rather than
 * notation characters.
 */
public class Notation {

	/**
	 * An array of char with every possible File of a chess board
	 */
	public static final char FILE_CHAR[] = { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h' };
	/**
	 * An array of char with every possible Rank of a chess board
	 */
	public static final char RANK_CHAR[] = { '1', '2', '3', '4', '5', '6', '7', '8' };

	/**
	 * Takes an <code>Unicode code <i>point</i></code> and returns the logical
	 * representation of the column.
	 * 
	 * @param f
	 *            The <code>Unicode code <i>point</i></code> representing the File
	 *            number on a chess board
	 * @return a <code>logical representation</code> of the column (0, 1, 2, 3, 4,
	 *         5, 6, 7)
	 */
	public static int getColumn(char f) {
		// 'a' maps to 0 and 'h' to 7. There is no range check, so other characters give values
		// outside 0–7, for example 'z' gives 25.
		return f - 'a';
	}

	/**
	 * Takes an <code>Unicode code <i>point</i></code> and returns the logical
	 * representation of the row.
	 * 
	 * @param r
	 *            The <code>Unicode code <i>point</i></code> representing the Rank
	 *            number on a chess board
	 * @return a <code>logical representation</code> of the row ( 0, 1, 2, 3, 4, 5,
	 *         6, 7)
	 */
	public static int getRow(char r) {
		// Ranks count up from the bottom while rows count down from the top. With MAX_ROWS of 8,
		// '1' gives row 7 and '8' gives row 0. There is no range check.
		int row = r - '0';
		return Board.MAX_ROWS - row;
	}

	/**
	 * Takes a <code>logical representation</code> of a column (0, 1, 2, 3, 4,
	 * 5, 6, 7) and returns the <code>Unicode code <i>point</i></code> of the
	 * chess board File number
	 * 
	 * @param f
	 *            The column number by it's <code>logical representation</code> to
	 *            convert to <code>Unicode code <i>point</i></code>
	 * @return The <code>Unicode code <i>point</i></code> representing the
	 *         <code>File</code> number on a chess board
	 */
	public static char getFile(int f) {
		// This is the inverse of getColumn: 4 gives 'e'. Values outside 0–7 give characters
		// outside a–h.
		return (char) (f + 'a');
	}

	/**
	 * Takes a <code>logical representation</code> of a row (0, 1, 2, 3, 4, 5,
	 * 6, 7) and returns the <code>Unicode code <i>point</i></code> of the chess
	 * board Rank number
	 * 
	 * @param r
	 *            The row by it's <code>logical representation</code> to convert
	 *            to <code>Unicode code <i>point</i></code>
	 * @return The <code>Unicode code <i>point</i></code> representing the
	 *         <code>Rank</code> number on a chess board
	 */
	public static char getRank(int r) {
		// This is the inverse of getRow: row 6 gives '2' and row 0 gives '8' when MAX_ROWS is 8.
		return (char) ((Board.MAX_ROWS - r) + '0');
	}

	/**
	 * Returns the source <code>column</code> for the piece to move, from the
	 * algebraic notation string.
	 * <p>
	 * For example: the string <strong>e2e4</strong> would give the value
	 * <strong>4</strong>
	 * </p>
	 * 
	 * @param move
	 *            the <i>algebraic notation</i> string to convert to source
	 *            <code>column</code>
	 * @return source column to move from
	 */
	public static int toSourceColumn(String move) {
		// The four to* methods expect file, rank, file, rank in the first four characters. Shorter
		// strings throw StringIndexOutOfBoundsException, and any characters after the fourth are
		// ignored.
		return getColumn(move.charAt(0));
	}

	/**
	 * Returns the source <code>row</code> for the piece to move, from the
	 * algebraic notation string.
	 * <p>
	 * For example: the string <strong>e2e4</strong> would give the value
	 * <strong>6</strong>
	 * </p>
	 * 
	 * @param move
	 *            the <code>algebraic notation</code> string to convert to source
	 *            <code>row</code>
	 * @return source row to move from
	 */
	public static int toSourceRow(String move) {
		return getRow(move.charAt(1));
	}

	/**
	 * Returns the destination <code>column</code> for the piece to move,
	 * from the algebraic notation string.
	 * <p>
	 * For example: the string <strong>e2e4</strong> would give the value
	 * <strong>4</strong>
	 * </p>
	 * 
	 * @param move
	 *            the <code>algebraic notation</code> string to convert to
	 *            destination <code>column</code>
	 * @return destination column to move to
	 */
	public static int toDestColumn(String move) {
		return getColumn(move.charAt(2));
	}

	/**
	 * Returns the destination <code>row</code> for the piece to move, from
	 * the algebraic notation string.
	 * <p>
	 * For example: the string <strong>e2e4</strong> would give the value
	 * <strong>4</strong>
	 * </p>
	 * 
	 * @param move
	 *            the <code>algebraic notation</code> string to convert to
	 *            destination <code>Row</code>
	 * @return destination row to move to
	 */
	public static int toDestRow(String move) {
		return getRow(move.charAt(3));
	}

	/**
	 * Takes the arguments <code>column</code> and <code>row</code> to build an
	 * <code>algebraic notation string</code> for the chess board.
	 * 
	 * @param column
	 *            the chess board column to use for building the string
	 * @param row
	 *            the chess board row to use for building the string
	 * @return a concatenated <code>string</code> in the format of <i>algebraic
	 *         notation</i>
	 */
	public static String toString(int column, int row) {
		// Column 4, row 6 gives "e2" when MAX_ROWS is 8. Two of these strings concatenated form a
		// move command.
		return String.valueOf(getFile(column)) + getRank(row);
	}
}
