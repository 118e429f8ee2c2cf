package org;

/** What holds the parse state's nodes (its parent). */
public interface NodeContainer
{
}
