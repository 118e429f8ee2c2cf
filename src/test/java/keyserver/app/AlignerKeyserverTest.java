package keyserver.app;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AlignerKeyserverTest
{
	private static final int PORT = 56789;

	@TempDir
	Path home;

	private static boolean portFree()
	{
		try (ServerSocket s = new ServerSocket(PORT))
		{
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	// the test's class path, also where a launcher loads the classes through its own class loader
	static String classPath()
	{
		StringBuilder cp = new StringBuilder(System.getProperty("java.class.path"));
		ClassLoader loader = AlignerKeyserverTest.class.getClassLoader();

		if (loader instanceof java.net.URLClassLoader)
		{
			for (java.net.URL url : ((java.net.URLClassLoader) loader).getURLs())
			{
				cp.append(File.pathSeparator).append(url.getPath());
			}
		}
		return cp.toString();
	}

	// starts the key server in its own JVM, reads its status page, stops it with a signal
	private void startServeAndStop(boolean headless) throws Exception
	{
		assumeTrue(portFree(), "port " + PORT + " is taken");
		List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java",
				"--add-exports", "java.base/sun.reflect.generics.reflectiveObjects=ALL-UNNAMED",
				"-Djava.awt.headless=" + headless, "-Duser.home=" + home, "-cp",
				classPath(), AlignerKeyserver.class.getName()));
		Process p = new ProcessBuilder(cmd).directory(home.toFile()).redirectErrorStream(true)
			.redirectOutput(new File(home.toFile(), "out.txt")).start();
		try
		{
			String page = null;

			for (int i = 0; i < 300 && page == null && p.isAlive(); i++)
			{
				try (Socket s = new Socket(InetAddress.getLoopbackAddress(), PORT))
				{
					page = new String(s.getInputStream().readAllBytes());
				}
				catch (java.net.ConnectException e)
				{
					Thread.sleep(100);
				}
			}
			assertNotNull(page, "no status page; exit " + (p.isAlive() ? "-" : "" + p.exitValue()));
			assertTrue(page.length() > 0);

			p.destroy();
			assertTrue(p.waitFor(30, TimeUnit.SECONDS));
		}
		finally
		{
			p.destroyForcibly();
		}
	}

	@Test
	void startsHeadlessServesAndStops() throws Exception
	{
		startServeAndStop(true);
	}

	@Test
	void startsWindowedServesAndStops() throws Exception
	{
		assumeTrue(System.getenv("DISPLAY") != null, "no display");
		startServeAndStop(false);
	}
}
