package org;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;

/**
 * Stand-in for a session of the embedded engine: it hands the transaction on to a JDBC connection (H2 serves it),
 * with a savepoint before each update so that a failed statement is undone alone.
 */
public class DbSession implements SessionProvider, RowContext
{
	private final DataStore store;
	private final Connection connection;
	private final boolean autoCommit;
	private final long lockTimeout;
	private final ArrayList<Savepoint> savepoints = new ArrayList<Savepoint>();
	private SqlCommand currentCommand;
	private long commandStart;

	/**
	 * @param autoCommit whether each statement is committed when it ends
	 * @param lockTimeout how many milliseconds a statement waits for a lock
	 */
	public DbSession(DataStore store, Connection connection, boolean autoCommit, long lockTimeout) throws SQLException
	{
		this.store = store;
		this.connection = connection;
		this.autoCommit = autoCommit;
		this.lockTimeout = lockTimeout;
		connection.setAutoCommit(false);
	}

	public DbSession getSession()
	{
		return this;
	}

	public DataStore getStore()
	{
		return store;
	}

	public void beginCommand() throws SQLException
	{
		store.checkState();
	}

	public void endCommand()
	{
		commandStart = 0;
	}

	public void setCurrentCommand(SqlCommand command, long start)
	{
		this.currentCommand = command;
		this.commandStart = start;
	}

	/** Commits the work of the finished statement. */
	public void finishStatement(boolean force) throws SQLException
	{
		if (force || autoCommit)
		{
			connection.commit();
			savepoints.clear();
		}
	}

	/** Whether the finished statement's work is to be committed now (auto-commit). */
	public boolean hasPendingWork()
	{
		return autoCommit;
	}

	/** Releases the savepoints that no statement can roll back to any more. */
	public void processDeferred() throws SQLException
	{
		for (Savepoint savepoint : savepoints)
		{
			connection.releaseSavepoint(savepoint);
		}
		savepoints.clear();
	}

	/** Marks the current state; {@link #rollbackTo} goes back to it. */
	public int getSavepoint() throws SQLException
	{
		savepoints.add(connection.setSavepoint());
		return savepoints.size() - 1;
	}

	public long getLockTimeout()
	{
		return lockTimeout;
	}

	public void rollback() throws SQLException
	{
		connection.rollback();
		savepoints.clear();
	}

	/** Undoes the work done since the savepoint; trim drops the later savepoints. */
	public void rollbackTo(int savepoint, boolean trim) throws SQLException
	{
		if (savepoint < savepoints.size())
		{
			connection.rollback(savepoints.get(savepoint));
			if (trim)
			{
				savepoints.subList(savepoint + 1, savepoints.size()).clear();
			}
		}
	}
}
