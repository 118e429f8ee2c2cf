/*
 * Checked exception with no message that records the UpdateChecker it concerns.
 */
package seq;

  class OwnerException extends Exception
{
  final UpdateChecker owner;
	
  OwnerException(UpdateChecker owner, ListenerTag tag) 
  {
	  super();
	  this.owner = owner;
  }


}
