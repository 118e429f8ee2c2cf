/*
 * Empty class with no members; TreeSnapshot's package constructor takes one as a parameter.
 */
package keyserver;

class ConstructorToken
{
}
