/*
 * Declares one resolve step that turns resolver state into items.
 */
package seq;

import keyserver.DefaultMessageException;

public interface KeyProvider
{
    ItemList resolve(ResolverState st) throws DefaultMessageException;
}
