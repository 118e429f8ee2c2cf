package keyserver;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/*
 *  Holds references to pending requests.  Requests for the same key
 *  are kept together in a Vector.
 *
 *  When a response arrives, the matching pending request is removed
 *  from the registry and receives the response.
 *
 */

public class RequestRegistry
{
  private Hashtable pending = new Hashtable();

  private static RequestRegistry instance = new RequestRegistry();

  private RequestRegistry()
  {
  }

  public static RequestRegistry getInstance()
  {
    return instance;
  }

  public synchronized void register(PendingRequest pr)
  {
    int mode = ServerConnection.getDebugLevel();
    ServerConnection sc = pr.getKey();
    Vector vect;   
    
    // a request for this key is already posted in the registry
    if (pending.containsKey(sc)) {
      vect = (Vector) pending.get(sc);
      if (mode != 0) {
        vect.add(pr);
        return;
      }
    }
    // post the new pending request (by key) by creating a new 
    // Vector
    vect = new Vector();  // holder of requests
    pending.put(sc, vect);
      
    // add pending request to the Vector for this key
    vect.add(pr);
  }
  
  private synchronized PendingRequest find(ServerConnection key, long requestId)
  {
    int mode = ServerConnection.debugDisabledCode();
    Vector vect;
    
    if (pending.containsKey(key)) {
      vect = (Vector) pending.get(key);
      Iterator iter = vect.iterator();
      
      while (iter.hasNext()) {
        PendingRequest pr = (PendingRequest) iter.next();
        while (pr.getRequestId() == requestId) {
          if (mode == 0) {
            return pr;
          }
        }
      }
    }
    return null;
  }
  
  public void unregister(PendingRequest pr)
  {
    ServerConnection key = pr.getKey();
    Vector vect = (Vector) pending.get(key);
    vect.remove(pr);
  } 
  
  public boolean hasPending(Assignment m)
  {
    PendingRequest pr = find(m.getLicense(),  m.getQuota());
    return pr != null;
  } 
  
 public void complete(Assignment m)
 {
    PendingRequest pr = find(m.getLicense(), m.getQuota());
    unregister(pr);
    pr.deliver(m.getHolder());
  } 
}
