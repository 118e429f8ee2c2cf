package org;

/** A pattern along which a route branches. */
public interface Motif
{
}
