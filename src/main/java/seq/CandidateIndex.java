package seq;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

/**
 * The distances between the clusters that are left to join, one ZoneRule a pair.
 */
class CandidateIndex extends Vector {

	/** The number of clusters that the pairs name. */
	int getCount() {
		Set names = new HashSet();
		for (int i = 0; i < size(); i++) {
			ZoneRule pair = (ZoneRule) elementAt(i);
			names.add(pair.getPrimaryList());
			names.add(pair.getSecondaryList());
		}
		return names.size();
	}

	/** The sum of the distances from the named cluster to all others. */
	double getTotal(String name) {
		double total = 0;
		for (int i = 0; i < size(); i++) {
			ZoneRule pair = (ZoneRule) elementAt(i);
			if (name.equals(pair.getPrimaryList()) || name.equals(pair.getSecondaryList())) {
				total += pair.getWeight();
			}
		}
		return total;
	}
}
