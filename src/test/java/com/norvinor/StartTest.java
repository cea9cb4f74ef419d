/*
 * This smoke test starts the whole app once through the harness. It draws the first screen to a
 * PNG with native graphics, asserts only that the file is nonempty, and prints the stub server's
 * HTTP host, its TCP port and the first fragment's class.
 */
package com.norvinor;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: the stub server on a free loopback port, its address in the app's
 * server settings, MainApplication and then MainActivity as Android starts them, and a PNG of the
 * first screen under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void start() throws Exception {
		AppHarness harness = new AppHarness();
		// close() runs in finally, so the stub server and the app are torn down even when start or
		// the screenshot throws.
		try {
			harness.start();
			// getAbsoluteFile resolves target/ against the process's working directory.
			File png = harness.screenshot(new File("target/start-screen.png").getAbsoluteFile());
			assertTrue(png.length() > 0);
			System.out.println("App started against the stub server at " + harness.server.getHttpHost() + " (TCP port "
					+ harness.server.getTcpPort() + "); first screen " + harness.content().getClass().getSimpleName()
					+ ", drawn to " + png);
		} finally {
			harness.close();
		}
	}
}
