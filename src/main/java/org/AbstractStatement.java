/*
 * Base for SQL commands bound to one session: subclasses supply the query and update logic, and
 * this class wraps each run in locking, session bookkeeping, error reporting and cleanup. Both
 * paths lock either the session or the whole store, depending on store.locksPerSession, and mark
 * this command as current. Both end in releaseSession, which finishes the statement and logs runs
 * slower than 100 ms. Updates also retry on error 90131 while RuntimeState is active, up to the
 * session lock timeout, and roll back on failure; cancel sets a flag that checkCancelled consumes
 * once.
 */
package org;

import java.sql.SQLException;

import seq.ListenerHub;

public abstract class AbstractStatement implements SqlCommand {

	private final String sql;
	protected final DbSession session;
	protected final Tracer tracer;
	private volatile boolean cancelled;
	protected long lastActivity;

	public AbstractStatement(SessionProvider session, String sql) {
		this.session = session.getSession();
		this.sql = sql;
		this.tracer = this.session.getStore().getTracer(messages[1]);
	}

	public abstract boolean isReadOnly();

	public abstract boolean isOpen();

	public abstract ResultList<? extends Copyable> getResult();

	public abstract boolean isQuery();

	public abstract ResultCursor executeQueryImpl() throws SQLException;

	/**
	 * Default for commands that cannot update: it throws error 90001 unless a subclass overrides
	 * it.
	 */
	public int executeUpdate() throws SQLException {
		throw SqlErrors.forCode(90001);
	}

	public ResultCursor executeQueryAt(int maxrows) throws SQLException {
		throw SqlErrors.forCode(90002);
	}

	public final ResultCursor executeQuery() throws SQLException {
		return executeQueryImpl();
	}

	/**
	 * scrollable is not read here; maxrows is passed to executeQueryAt, which throws 90002 unless
	 * a subclass overrides it.
	 */
	public ResultCursor executeQueryWithRetry(int maxrows, boolean scrollable)
			throws SQLException {
		lastActivity = System.currentTimeMillis();
		boolean hasListener = RuntimeState.isActive();
		DataStore store = this.session.getStore();
		// With per-session locking only this session is serialised; otherwise every command on the
		// store shares one monitor.
		Object lock =
			(store.locksPerSession() ? this.session : store);

		this.session.beginCommand();
		ResultCursor result;
		synchronized (lock) {
			try {
				store.checkState();
				session.setCurrentCommand(this, lastActivity);
				result = executeQueryAt(maxrows);
			} catch (Exception e) {
				// Any failure is wrapped with the SQL text and reported to the store before it is
				// rethrown.
				SQLException ex = SqlErrors.withSql(e, sql);
				store.reportError(ex, sql);
				throw ex;
			} finally {
				// Runs on success and on failure, so the session is always released from this
				// command.
				releaseSession();
			}
		}

		if (!hasListener) {
			ListenerHub.setDisabled(ListenerHub.isEnabled());
		}
		return result;
	}

	void touch() {
		lastActivity = System.currentTimeMillis();
	}

	/**
	 * The flag is cleared before the exception, so one cancel produces exactly one 90051 error.
	 */
	public void checkCancelled() throws SQLException {
		if (cancelled) {
			cancelled = false;
			throw SqlErrors.forCode(90051);
		}
	}

	private void releaseSession() throws SQLException {
		session.endCommand();
		session.setCurrentCommand(null, 0);
		boolean scrolling = RuntimeState.isActive();
		// Breaking out of this block skips the remaining finishing steps but still reaches the
		// timing log below. For example, a read-write statement with RuntimeState active calls
		// finishStatement(true) and goes straight to the log.
		finish: {
			if (!isReadOnly()) {
				session.finishStatement(true);
				if (scrolling) {
					break finish;
				}
			}

			if (session.hasPendingWork()) {
				session.finishStatement(false);
				if (scrolling) {
					break finish;
				}
			}

			if (!session.getStore().locksPerSession()) {
				break finish;
			}
			DataStore store = this.session.getStore();

			// Deferred work is processed only when locking is per session and the store is in
			// state 3.
			if (store != null && store.getState() == 3) {
				session.processDeferred();
			}
		}

		if (tracer.isEnabled()) {
			long duration = System.currentTimeMillis() - lastActivity;
			// Example: a run of 250 ms logs messages[0] followed by 250; runs of 100 ms or less
			// log nothing.
			if (duration > 100) {
				tracer.log(messages[0] + duration);
			}
		}
	}

	/**
	 * Update path: it retries lock conflicts and rolls back to the savepoint taken at entry on any
	 * other error.
	 */
	public int executeUpdateWithRetry() throws SQLException {
		lastActivity = System.currentTimeMillis();
		long start = lastActivity;
		boolean hasListener = RuntimeState.isActive();
		DataStore store = this.session.getStore();
		Object lock =
			(store.locksPerSession() ? this.session : store);

		this.session.beginCommand();
		boolean release = true;
		this.session.getStore().beginUpdate();
		synchronized (lock) {
			// This savepoint lets a failed update be undone without touching the session's earlier
			// work.
			int mode = session.getSavepoint();
			session.setCurrentCommand(this, lastActivity);
			try {
				while (true) {
					store.checkState();
					try {
						int updateCount;
						updateCount = executeUpdate();
						return updateCount;

					} catch (SQLException e) {
						if (e.getErrorCode() == 90131) {
							long now = System.currentTimeMillis();
							// Example: with a lock timeout of 1000, a conflict seen more than 1000
							// ms after start becomes error 50200, with the conflict as its cause.
							if (now - start > session.getLockTimeout()) {
								throw SqlErrors.forCodeWithCause(50200, e, new String[0]);
							}

							try {
								// Waiting on the store monitor releases it briefly, so other
								// sessions can make progress.
								if (lock == store) {
									store.wait(10L);
									if (!hasListener) {
										Thread.sleep(10L);
									}
								} else {
									Thread.sleep(10L);
								}
							} catch (InterruptedException ex) {
							}

							// Only while RuntimeState is active does a conflict loop back;
							// otherwise it falls through and is thrown.
							if (hasListener) {

								continue;
							}
						}
						throw e;
					} catch (Exception e) {
						throw SqlErrors.convert(e);
					} catch (Throwable e) {
						throw SqlErrors.convert(e);
					}

				}

			} catch (SQLException e) {
				SqlErrors.withSql(e, sql);
				store.reportError(e, sql);
				store.checkState();

				// Error 40001 rolls back the whole session; if RuntimeState is inactive, handling
				// then continues to the checks below.
				if (e.getErrorCode() == 40001) {
					session.rollback();
					if (hasListener) {
						throw e;
					}
				}

				// Error 90108 skips releaseSession and hands the store to handleFatalError.
				if (e.getErrorCode() == 90108) {
					release = false;

					this.session.getStore().handleFatalError();
					throw e;
				}

				session.rollbackTo(mode, false);
				throw e;
			}

			finally {
				try {
					if (release) {
						releaseSession();
					}

				}

				finally {
					// endUpdate runs even if releaseSession throws, which keeps it paired with
					// beginUpdate.
					this.session.getStore().endUpdate();
				}
			}
		}
	}

	public void onFinish() {
	}

	public void cancel() {
		cancelled = true;
	}

	@Override
	public String toString() {
		return SqlText.describe(sql, getResult());
	}
	private static final String[] messages;
	private static char[] toXoredChars(String s) { char[] xa = s.toCharArray(); if (xa.length == 1) { xa[0] = (char) (xa[0] ^ 'j'); }  return xa; }
	private static String decryptString(int k, char[] xa) { for (int x = 0, xLen = xa.length; x < xLen; x++) { xa[x] = (char) (xa[x] ^ k ^ (x % 7 == 0 ? 'T' : x % 7 == 1 ? '}' : x % 7 == 2 ? '\n' : x % 7 == 3 ? 'k' : x % 7 == 4 ? 1 : x % 7 == 5 ? 'f' : 'j'));	}  return new String(xa).intern(); }

	static { String s = ""; int sLen = "".length(); String[] srcArr = new String[2]; char dataSize = '\f'; int srcIdx = 0; int i = -1; java.util.Arrays.fill(srcArr, ""); while (sLen > 0) { i++; srcArr[srcIdx++] = decryptString('J', toXoredChars(s.substring(i, i + dataSize))); if ((i += dataSize) >= sLen) { break; } dataSize = s.charAt(i); }  messages = srcArr; }
}
