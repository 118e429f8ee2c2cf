/*
 * Keeps an ordered list of UserAgent entries together with include and exclude string arrays. It
 * offers lookup by index or by exact agent string, and filtering by each entry's enabled flag.
 * getEnabled relies on countEnabled to size its result before filling it in list order.
 */
package seq;

import java.util.Vector;

public class UserAgentList {

	private Vector userAgents = new Vector();
	
	private String[] includes = new String[0];
	private String[] excludes = new String[0];

	public int size() {
		return userAgents.size();
	}

	public int countEnabled() {
		int n = 0;
		for (int i=0; i < userAgents.size(); i++) {
			if (get(i).isEnabled())
				n++;
		}
		return n;
	}

	/**
	 * Returns the first entry whose string equals the argument, or null when none does; an entry
	 * holding a null string throws NullPointerException.
	 */
	public UserAgent findByUserAgent(String userAgent) {
		int sz = userAgents.size();
		for (int i=0; i < sz; i++) {
			UserAgent a = get(i);
			if (a.getUserAgent().equals(userAgent)) {
				return a;
			}
		}
		return null;
	}
	
	public UserAgent get(int i) {
		return (UserAgent) userAgents.elementAt(i);
	}
	
	/**
	 * Example: three entries with the second disabled give an array of two, holding the first and
	 * third in list order.
	 */
	public UserAgent[] getEnabled() {
		int n = 0;
		UserAgent[] list = new UserAgent[countEnabled()];
		for (int i=0; i < userAgents.size(); i++) {
			UserAgent u = get(i);
			if (u.isEnabled()) {
				list[n++] = u;
			}
		}
		return list;
		
	}
	
	public void removeUserAgent(UserAgent u) {
		// Vector.remove drops the first element equal to u; UserAgent does not override equals, so
		// only that same instance matches.
		userAgents.remove(u);
	}
	public void removeAt(int i) {
		removeUserAgent(get(i));
	}
	
	

	public void addUserAgent(UserAgent u) {
		userAgents.add(u);
	}
	
	public void addAll(UserAgent[] list) {
		for (int i=0; i < list.length; i++) {
			addUserAgent(list[i]);
		}
	}

	public String[] getIncludes() {
		return includes;
	}

	public void setIncludes(String[] includes) {
		this.includes = includes;
	}

	public String[] getExcludes() {
		return excludes;
	}

	public void setExcludes(String[] excludes) {
		this.excludes = excludes;
	}
	@Override
	public Object clone() {
		  // Entries are cloned one by one, but the include and exclude arrays are shared with the
		  // copy.
		  UserAgentList list = new UserAgentList();
		  list.setIncludes(getIncludes());
		  list.setExcludes(getExcludes());
		  for (int i=0; i < size(); i++) {
			  UserAgent u = (UserAgent) get(i).clone();
			  list.addUserAgent(u);
		  }
		  
		  return list;
	}
}
