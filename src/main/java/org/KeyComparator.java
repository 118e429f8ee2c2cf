/*
 * Orders KeyedItem values by casting both to Key and delegating to Key's compareTo, so an item
 * that is not a Key throws ClassCastException.
 */
package org;

import java.util.Comparator;

class KeyComparator implements Comparator<KeyedItem>
{
    final private Registry owner;

    KeyComparator(Registry owner)
    {
        this.owner = owner;
    }

    public int compare(KeyedItem o1, KeyedItem o2)
    {
        return (((Key) o1).compareTo((Key) o2));
    }
}
