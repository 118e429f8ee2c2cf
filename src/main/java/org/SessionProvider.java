package org;

/** Whatever hands a statement its session. */
public interface SessionProvider
{
	DbSession getSession();
}
