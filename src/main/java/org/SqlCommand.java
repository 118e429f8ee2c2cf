package org;

/** A command that a session runs ({@link AbstractStatement}). */
public interface SqlCommand
{
}
