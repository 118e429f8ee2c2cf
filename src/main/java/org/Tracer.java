package org;

import java.util.logging.Level;
import java.util.logging.Logger;

/** Writes the trace of one module of the engine to java.util.logging. */
public class Tracer
{
	private final Logger logger;

	Tracer(String module)
	{
		this.logger = Logger.getLogger(module);
	}

	public boolean isEnabled()
	{
		return logger.isLoggable(Level.INFO);
	}

	public void log(String message)
	{
		logger.info(message);
	}
}
