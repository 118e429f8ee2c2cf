package seq;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class PlatformTest
{
	@Test
	void hiddenNamesMatchNoPlatformAndTheFallbacksHold()
	{
		// the table of names is hidden: an empty name matches no system
		assertFalse(Platform.isMac());
		assertFalse(Platform.isWindows());
		assertFalse(Platform.isX11());
		assertFalse(Platform.isJava8());
		assertFalse(Platform.isJava1_3Plus());
		assertEquals(8, Platform.getMinorVersion());
		assertNotNull(Platform.getPlatformName());
		assertEquals(System.getProperty("os.arch").matches("x86.*|i.86|amd64"), Platform.isX86());
	}
}
