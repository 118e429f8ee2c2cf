package seq;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import org.junit.jupiter.api.Test;

class UpdateCheckerTest
{
	@Test
	void versionPageComesFromTheConfiguredServer() throws Exception
	{
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			byte[] page = "<v>2.0.0</v>".getBytes();
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		server.start();
		try
		{
			AppRuntime.setCommandLine(App.class.getSimpleName()); // as App's start does
			System.setProperty("seq.update.url", "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
					+ server.getAddress().getPort() + "/version?");
			SettingsWriter sink = (SettingsWriter) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class<?>[] { SettingsWriter.class }, (proxy, method, args) -> null);
			ContentReader reader = new ContentReader(new UpdateChecker(sink));
			ThreadWatchdog.runWithTimeout(reader, 5000);

			assertTrue(reader.getDone());
			assertEquals("<v>2.0.0</v>", reader.getContent());
		}
		finally
		{
			System.clearProperty("seq.update.url");
			server.stop(0);
		}
	}
}
