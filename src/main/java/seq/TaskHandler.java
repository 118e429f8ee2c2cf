package seq;

/**
 * This interface is used to define an event handler.
 */
public interface TaskHandler
{
	/** 
	 * This method is raised when a component needs to fire an event.
	 */
	public void handle(ListenerHub who, Object parameter);
}
