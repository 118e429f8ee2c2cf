package org;

/** The session in which a table operation runs ({@link DbSession}). */
public interface RowContext
{
}
