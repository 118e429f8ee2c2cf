package org;

import java.util.ArrayList;

/** The elements of an {@link ElementGraph}, in order. */
public class ElementList extends ArrayList<Element>
{
}
