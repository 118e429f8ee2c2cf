package org;

/** The parse state that the grammar rules ({@link KeyHandler}) read and change. */
public class TableMouseHandler extends ParseState
{
}
