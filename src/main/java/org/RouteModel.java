package org;

/** A model of routes through a graph ({@link RouteGraph}). */
public interface RouteModel
{
}
