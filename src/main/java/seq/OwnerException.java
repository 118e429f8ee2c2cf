package seq;

  class OwnerException extends Exception
{
  final UpdateChecker owner;
	
  private OwnerException(UpdateChecker owner) 
  {
	  super();
	  this.owner = owner;
  }


}
