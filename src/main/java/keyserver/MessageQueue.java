/*
 * One shared instance keeps Assignment objects in arrival order: enqueue appends at the tail, and
 * dequeue removes and returns the oldest one, or null when empty. Both methods hold the instance
 * lock.
 */
package keyserver;

import java.util.Vector;

public class MessageQueue
{
  private Vector queue  = new Vector();
  private static   MessageQueue instance = new MessageQueue();

  private MessageQueue()
  {
    
  }

  public synchronized void enqueue(Assignment m)
  {
    queue.add(m);
  }

  public synchronized Assignment dequeue()
  {
    if (queue.size() > 0)
    {
      Assignment ret = (Assignment) queue.elementAt(0);
      queue.remove(ret);
      return ret;
    }
    else
    {
      return null;
    }
  }

  public static MessageQueue getInstance() {
    return instance;
  }

  public boolean hasItems()
  {
    return !queue.isEmpty();
  }
  

}
