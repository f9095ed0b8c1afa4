/*
 * Stand-in for the engine jar data/chessbox_gnu4j.jar, which can't be had: it hands the game to
 * Debian's Fairy-Max (package fairymax), relaying stdin to it and its output to stdout unchanged.
 */
package org.chessbox.gnu4j;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Main {
	public static void main(String[] args) throws IOException {
		Process engine = new ProcessBuilder("/usr/games/fairymax").redirectErrorStream(true).start();
		final OutputStream toEngine = engine.getOutputStream();
		// The board expects a game with the engine playing black from the start.
		toEngine.write("new\n".getBytes());
		toEngine.flush();
		Thread input = new Thread() {
			@Override
			public void run() {
				byte[] buffer = new byte[4096];
				try {
					for (int n; (n = System.in.read(buffer)) > 0;) {
						toEngine.write(buffer, 0, n);
						toEngine.flush();
					}
					// Fairy-Max ends when its input ends.
					toEngine.close();
				} catch (IOException e) {
				}
			}
		};
		input.setDaemon(true);
		input.start();
		engine.getInputStream().transferTo(new FileOutputStream(FileDescriptor.out));
	}
}
