package seq;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class AppSettingsTest
{
	@Test
	void modeTwoClearsTheOtherModes()
	{
		AppSettings settings = new AppSettings();
		settings.setModeTwo(true);
		assertFalse(settings.isModeDefault());
		settings.setModeOne(true);
		settings.setModeTwo(true);
		assertFalse(settings.isModeOne());
	}
}
