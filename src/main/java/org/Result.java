package org;

/** The rows that a table operation finds. */
public interface Result
{
}
