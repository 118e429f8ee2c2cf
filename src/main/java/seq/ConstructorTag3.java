/*
 * Empty class whose instances serve only as an extra, unused constructor argument for several
 * handlers.
 */
package seq;

class ConstructorTag3
{

	ConstructorTag3()
	{
	}
}
