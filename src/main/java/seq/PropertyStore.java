package seq;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Settings kept in a properties file (name in dir); each change is written back at once.
 */
public class PropertyStore extends Properties
{
	private final File file;

	private boolean loading;

	public PropertyStore(String name, String dir)
	{
		// a hidden (empty) file name keeps the settings in memory
		file = name.length() == 0 ? null : new File(dir, name);

		if (file != null && file.isFile())
		{
			loading = true;

			try (InputStream in = new FileInputStream(file))
			{
				load(in);
			}
			catch (IOException e)
			{
				AppRuntime.logException(file.getPath(), e);
			}
			finally
			{
				loading = false;
			}
		}
	}

	public synchronized Object put(Object key, Object value)
	{
		Object old = super.put(key, value);

		if (!loading)
		{
			save();
		}
		return old;
	}

	private synchronized void save()
	{
		if (file == null)
		{
			return;
		}

		try (OutputStream out = new FileOutputStream(file))
		{
			store(out, null);
		}
		catch (IOException e)
		{
			AppRuntime.logException(file.getPath(), e);
		}
	}

	public boolean isEmptyStore()
	{
		return isEmpty();
	}

	public String getString(String key, String defaultValue)
	{
		return getProperty(key, defaultValue);
	}

	public void setString(String key, String value)
	{
		setProperty(key, value);
	}

	public int getInt(String key, int defaultValue)
	{
		try
		{
			return Integer.parseInt(getProperty(key, "" + defaultValue).trim());
		}
		catch (NumberFormatException e)
		{
			return defaultValue;
		}
	}

	public void setInt(String key, int value)
	{
		setProperty(key, "" + value);
	}

	public boolean getBoolean(String key, boolean defaultValue)
	{
		String value = getProperty(key);
		return value == null ? defaultValue : Boolean.valueOf(value.trim()).booleanValue();
	}

	public void setBoolean(String key, boolean value)
	{
		setProperty(key, "" + value);
	}

	public String[] getStringArray(String key, String[] defaultValue)
	{
		String count = getProperty(key + ".n");

		if (count == null)
		{
			return defaultValue;
		}

		String[] values = new String[Integer.parseInt(count)];

		for (int i = 0; i < values.length; i++)
		{
			values[i] = getProperty(key + "." + i, "");
		}

		return values;
	}

	public void setStringArray(String key, String[] values)
	{
		for (int i = 0; i < values.length; i++)
		{
			setProperty(key + "." + i, values[i]);
		}

		setProperty(key + ".n", "" + values.length);
	}
}
