package org;

/** A node that the parse state collects while it reads. */
public interface ParseNode
{
}
