package org;

/** A column that a table operation uses, in the order that the operation gives. */
public class ColumnSpec
{
}
