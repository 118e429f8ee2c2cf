package org;

/** A segment of a route. */
public interface Segment
{
}
