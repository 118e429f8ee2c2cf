package org;

import java.sql.SQLException;

/**
 * Stand-in for the embedded engine's database, which is not part of this program: it hands out tracers, reports
 * errors to its trace and closes on a fatal error. The data itself lies in a JDBC database (see {@link DbSession}).
 * It is also the lock of its sessions' statements unless each session locks itself.
 */
public class DataStore
{
	private final boolean locksPerSession;
	private final int state;
	private final Tracer tracer;
	private boolean closed;

	/**
	 * @param locksPerSession whether each session is its own lock (else the store is the lock of all)
	 * @param state the lock mode; in mode 3 the sessions release their deferred work after each statement
	 */
	public DataStore(boolean locksPerSession, int state)
	{
		this.locksPerSession = locksPerSession;
		this.state = state;
		this.tracer = new Tracer(DataStore.class.getName());
	}

	public Tracer getTracer(String module)
	{
		return new Tracer(DataStore.class.getName() + "." + module);
	}

	public boolean locksPerSession()
	{
		return locksPerSession;
	}

	public int getState()
	{
		return state;
	}

	/** Throws once the store is closed (error 90098). */
	public synchronized void checkState() throws SQLException
	{
		if (closed)
		{
			throw SqlErrors.forCode(90098);
		}
	}

	public void reportError(SQLException e, String sql)
	{
		if (tracer.isEnabled())
		{
			tracer.log(sql + ": " + e.getMessage());
		}
	}

	/** An update begins; the JDBC database keeps its own write state. */
	public void beginUpdate()
	{
	}

	/** An update ends: wakes the statements that wait on the store for a lock. */
	public synchronized void endUpdate()
	{
		notifyAll();
	}

	/** Closes the store: every later statement fails. */
	public synchronized void handleFatalError()
	{
		closed = true;
	}
}
