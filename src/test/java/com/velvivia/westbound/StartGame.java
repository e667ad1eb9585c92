package com.velvivia.westbound;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** The start command (not a test): AndroidGame under Robolectric until the town is shown, with the program's own log. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class StartGame {
	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		Town.startServer();
		try {
			boolean shown = new Town().untilShown(Integer.getInteger("start.seconds", 180));
			System.out.println(shown ? "StartGame: the town is shown and takes input" : "StartGame: time is up before the town was shown");
		} finally {
			Town.stopServer();
		}
	}
}
