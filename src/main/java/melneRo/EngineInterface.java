/*
 * Runs a chess engine as a child process and talks to it through its standard input and output
 * with xboard-style text commands. Queued commands are held back. Each one gets a fresh ping ID,
 * and only the head of the queue is pinged. Its text is written only when a matching pong line
 * returns, and that pong also pings the next head. A polling thread reads engine lines: it applies
 * matched moves to the board, releases commands on pongs and reports illegal-move or error lines.
 * The queue is shared between that thread and callers under this object's lock.
 */
package melneRo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EngineInterface
{
	private Process process;
	private BufferedReader reader;
	private PrintWriter writer;
	private volatile Thread parseThread;
	private Board board;
	/**
	 * Matches a whole line such as "move e2e4" or "My move is: e7e8q"; group 3 holds the
	 * coordinate move with an optional promotion letter.
	 */
	Pattern patternMove = Pattern.compile("(my)?\\s*move\\s*(is)?\\s*[:>=\\-]?\\s*([a-h][1-8][a-h][1-8][nbrq]?)", Pattern.CASE_INSENSITIVE );
	/**
	 * Group 1 holds the echoed ping ID, as in "pong 12".
	 */
	Pattern patternPong = Pattern.compile("Pong ([0-9]+)", Pattern.CASE_INSENSITIVE );
	Pattern patternIllegal = Pattern.compile("(Illegal move.+)|(Error.+)", Pattern.CASE_INSENSITIVE );
	
	/**
	 * Pending commands in send order; only the head's ping is outstanding.
	 */
	Vector<EngineCommand> commandQue;
	/**
	 * Last ping ID handed out; it starts at 0, so the first command gets ID 1.
	 */
	Integer pingCounter;
	
	public EngineInterface(Board board)
	{
		this.board = board;
		commandQue = new Vector<EngineCommand>();
		pingCounter = 0;
	}
	
	public void start()
	{
		start(null);
	}
	
	private void start(String engineStart)
	{	
		
		// With no command given, the bundled engine jar is launched; Runtime.exec splits this
		// string on whitespace.
		if ( engineStart == null ) {
			engineStart = "java -cp data/chessbox_gnu4j.jar org.chessbox.gnu4j.Main";
		}
		
		Runtime runtime = Runtime.getRuntime();
		try
		{
			process = runtime.exec( engineStart );			
			reader = new BufferedReader( new InputStreamReader( process.getInputStream() ) );
			writer = new PrintWriter( new OutputStreamWriter( process.getOutputStream() ), true );
			// The hook sends quit and ends the engine process when the JVM shuts down, including
			// through System.exit.
			runtime.addShutdownHook( new Thread()
			{
				@Override
				public void run()
				{
					shutdownPerformed();
				}
			} );
			// Reached only if the process and both streams were created.
			initiate();
		}
		catch ( IOException ex )
		{
			ex.printStackTrace();
		}
	}
	
	protected void parseCommand() throws IOException
	{
		// readLine returns null when nothing is ready yet or the line is empty, so each poll
		// handles at most one line.
		String line = readLine();
		if ( line == null )
			return;

		Matcher matcher = patternMove.matcher( line );
		Matcher pongMatcher = patternPong.matcher( line );
		
		if ( matcher.matches() )
		{
			// Keeps the source and destination squares and drops any promotion letter: "e7e8q"
			// becomes "e7e8".
			String move = matcher.group(3).substring(0, 4);
			int sourceColumn = Notation.toSourceColumn( move );
			int sourceRow = Notation.toSourceRow( move );
			int destColumn = Notation.toDestColumn( move );
			int destRow = Notation.toDestRow( move );
			System.out.println("Parser: command = " + move + "; (" + sourceColumn + ", " + sourceRow + ") to (" + destColumn + ", " + destRow + ")");
			board.movePiece(sourceColumn, sourceRow, destColumn, destRow);
			// Queued like any other command, so it goes out only after its own ping is answered.
			writeLine("hint");
		}
		else if ( pongMatcher.matches() ) synchronized ( this )
		{
			if (!commandQue.isEmpty())
			{
				// Compared as strings: the pong text "1" matches ping ID 1.
				if (pongMatcher.group(1).equals(commandQue.firstElement().getPingId().toString()))
				{
					// Example: with queue [new(1), easy(2)] and ping 1 out, "pong 1" writes "new"
					// and then sends "ping 2".
					EngineCommand currCommand = commandQue.remove(0);
					executeCommand(currCommand.getCommand());
					if (!commandQue.isEmpty())
					{
						sendPing(commandQue.firstElement().sendPingId());
					}
				}
				else
				{
					// A pong for some other ID, such as one for a former head displaced by
					// writeUrgentLine, triggers a fresh ping for the current head.
					System.out.println("Got Pong: " + pongMatcher.group(1) + ", was expecting " + commandQue.firstElement().getPingId());
					sendPing(commandQue.firstElement().sendPingId());
				}
			}
		}
		else
		{
			matcher = patternIllegal.matcher( line );
			// Any line starting with "Illegal move" or "Error" followed by more text counts.
			if ( matcher.matches() )
				board.handleIllegalMove();
		}
	}
	
	private Integer createPingID()
	{
		pingCounter++;
		return pingCounter;
	}
	
	private void shutdownPerformed()
	{
		if (writer != null)
		{
			executeCommand("quit");
			writer.close();
		}
		process.destroy();
	}

	public String readLine() throws IOException
	{
		if ( reader.ready() )
		{
			String string = reader.readLine();
			if ( string != null ) System.out.println("ENGINE: " + string);
			if ( string != null && string.length() > 0 )
				return string;
		}
		return null;
	}
	
	public synchronized void writeLine(String string)
	{
		EngineCommand newCommand = new EngineCommand(string, createPingID());
		// Queued before its ping goes out, so the pong always finds it. Alone in the queue, it is
		// pinged now; otherwise its ping is sent when the previous command is released.
		commandQue.add(newCommand);
		if (commandQue.size() == 1)
		{
			sendPing(newCommand.sendPingId());
		}
	}
	
	public synchronized void writeUrgentLine(String string)
	{
		EngineCommand newCommand = new EngineCommand(string, createPingID());
		// Goes to the front of the queue. If a ping for another command is already out, its pong
		// will not match this ID, and the mismatch branch in parseCommand then pings for this one.
		// Example: with [A(1)] pinged, urgent U gets ID 2. Pong 1 mismatches and ping 2 goes out.
		// Pong 2 writes U, and then ping 1 is sent again for A.
		commandQue.add(0, newCommand);
		if (commandQue.size() == 1)
		{
			sendPing(newCommand.sendPingId());
		}
		
		System.out.println("----- Urgent Queue Status -----");
		for (int i=0; i < commandQue.size(); i++)
			System.out.println("Ping ID: " + commandQue.elementAt(i).getPingId() + " - " + commandQue.elementAt(i).getCommand());
	}
	
	private void sendPing(Integer pingId)
	{
		executeCommand("ping " + pingId);
	}
	
	/**
	 * Writes immediately, bypassing the ping queue. Without an engine, when it could not be
	 * started, nothing is written.
	 */
	private void executeCommand(String string)
	{
		System.out.println("Writing: " + string);
		if (writer != null)
			writer.println(string);
	}


	public void sendMove(int sourceColumn, int sourceRow, int destColumn, int destRow)
	{
		// Joins the two squares' Notation names into one coordinate move and queues it.
		String command = (Notation.toString(sourceColumn, sourceRow) + Notation.toString(destColumn, destRow));
		sendMove(command);
	}
	
	public void sendMove(String command)
	{
		writeLine(command);
	}
	
	/**
	 * Applies a move to the board without telling the engine.
	 */
	public void receiveMove(int sourceColumn, int sourceRow, int destColumn, int destRow)
	{
		board.movePiece(sourceColumn, sourceRow, destColumn, destRow);
	}
		
	public void restart()
	{
		// The command queue and ping counter carry over to the new process; the new initiate
		// replaces parseThread.
		process.destroy();
		start();
	}
	
	public void destroy()
	{
		// Clearing parseThread ends the polling loop at its next check.
		parseThread = null;
		quitEngine();
		process.destroy();
	}
	
	public void initiate()
	{
		parseThread = new Thread()
		{
			@Override
			public void run()
			{
				// Polls every 50 ms until an IOException, or until destroy or restart replaces
				// parseThread.
				while ( parseThread == this )
				{
					try
					{
						parseCommand();
					}
					catch ( IOException ex )
					{
						ex.printStackTrace();
						break;
					}
					try
					{
						Thread.sleep( 50 );
					}
					catch ( InterruptedException ex ){}
				}
			}
		};
		parseThread.start();
		// The handshake lines are written at once, ahead of anything queued.
		executeCommand( "xboard" );
		executeCommand( "protover 2" );
	}
	
	public void newGame()
	{
		writeLine("new");
		// Queued behind "new". In xboard, "easy" turns engine pondering off and "hard" turns it
		// on.
		setPondering(false);
	}
	
	public void quitEngine()
	{
		executeCommand("quit");
	}
	
	public void setPondering( boolean on )
	{
		if (on)
			writeLine("hard");
		else
			writeLine("easy");
	}
}
