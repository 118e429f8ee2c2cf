/*
 * Holds per-item counts and flags and offers two tests over them: whether to report the item, and
 * whether it meets a threshold.
 */
package seq;

class ScoreTracker {

		public int count;
		int length;
		boolean hasHeader;
		boolean hasFooter;
		boolean blocked;
		int errors;

		private ScoreTracker() {
			count = 0;
			hasHeader = false;
			hasFooter = false;
			blocked = false;
		}

		boolean shouldReport() {
			if (errors > 0) {
				return true;
			}
			if ((count > 1) && hasHeader && hasFooter) {
				return true;
			}
			return false;
		}

		boolean meetsThreshold() {
			if ((count > 1) && hasFooter) {
				return true;
			}
			if (blocked) {
				return false;
			}
			if ((count > 2) && hasHeader) {
				// With a header and a count above 2, length must be at least 100. It must be at
				// least 600 once count reaches 1000. For example, count 1500 with length 300
				// fails.
				if ((length < 100) || ((count >= 1000) && (length < 600))) {
					return false;
				}
				return true;
			}
			return false;
		}

	}
