/*
 * Contract for a sequence handler: item access, readiness and size queries, start, finish, reset
 * and clear calls, and building Profile features.
 */
package seq;

import java.util.Vector;

public interface SeqHandler {

	Vector getItems();

	boolean isReady();

	Profile createFeature(int n, String name, byte[] data, float score, String label, Profile[] children);

	void reset();

	void clear();

	int getCount();

	int getSize();

	void start();

	void finish();

}
