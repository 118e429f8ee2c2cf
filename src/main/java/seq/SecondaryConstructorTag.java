/*
 * Empty marker class passed as an unused extra argument to IndexedActionHandler's constructor.
 */
package seq;

class SecondaryConstructorTag
{

	SecondaryConstructorTag()
	{
	}
}
