package org;

/** A parameter of a statement. */
public interface Copyable
{
}
