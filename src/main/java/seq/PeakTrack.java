/*
 * Keeps four parallel Peak arrays, one per base channel, with each slot indexed by a peak's
 * rounded center and null where there is none; length() reads only peaksA, so the four are
 * expected to match. Most queries start from peakAt, the tallest of the four slots, and
 * candidatesAt, which adds nearby peaks from the other channels and prunes weak ones.
 * findBestShift scores each shift by building a shifted copy with slice and summing its heights.
 * removeWeakPeaks, scaleSharedPeaks and mergePeaks edit the stored peaks and arrays in place.
 */
package seq;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import keyserver.StopWatch;

class PeakTrack {
	Peak peaksA[], peaksC[], peaksG[], peaksT[];
	
	//isBelowRatio 用的高度比例門檻。
	private double minRatio;
	//搜尋峰值時向左右掃描的位置半徑。
	private int window;
	//找最佳位移時跳過的左側初始位置數。
	private int minPos;
	//平滑除錯輸出用的字串。
	private static final String reportText;
	
	static {
		reportText = unmaskString(114, xorChars(""));
	}
	
	{
		minRatio = 0.15;
		window = 5;
		minPos = 6;
	}
	
	//回傳這條 PeakTrack 的長度。
	protected int length() {
		if (peaksA == null)
			return 0;
		return peaksA.length;
	}
	
	//依指定位移和起點平移四條 channel 上的所有有效峰。
	protected PeakTrack shift(int n, int i) {
		PeakTrack p = new PeakTrack();
		p.peaksA = shiftArray(peaksA, n, i);
		p.peaksC = shiftArray(peaksC, n, i);
		p.peaksG = shiftArray(peaksG, n, i);
		p.peaksT = shiftArray(peaksT, n, i);
		return p;
	}
	
	//平移單一路 peak channel，並把左側空位補上原峰值。
	private Peak[] shiftArray(Peak[] array, int n, int i) {
		// Peaks from index n upward move i slots to the right as clones whose position is raised
		// by i, and any that would land at or past the end are dropped. For example, with n=6 and
		// i=3 a peak at index 10 becomes a clone at 13.
		int size = array.length, end = n;
		Peak[] shift = new Peak[size];
		
		for (int i2 = size-1; i2 >= end; i2--) {
			Peak peak = array[i2];
			if (peak != null) {
				int newpos = peak.getPosition() + i;
				int newind = peak.getIndex() + i;
				if (newind < size) {
					Peak copy = (Peak)peak.clone();
					copy.setPosition(newpos);
					shift[newind] = copy;
				}
			}
		}
		
		// The first n+i slots receive the original Peak objects rather than clones, so later
		// height edits there also change this track.
		for (int i2 = 0, end2 = n + i; i2 < end2; i2++)
			shift[i2] = array[i2];
		
		return shift;
	}
	
	//依 anchor 位移切出四條 channel 的指定區段。
	protected PeakTrack slice(int sliceBegin, int sliceEnd,
	                          int anchor1, int anchor2, boolean current) {
		PeakTrack p = new PeakTrack();
		p.peaksA = sliceArray(peaksA, sliceBegin, sliceEnd, anchor1, anchor2, current);
		p.peaksC = sliceArray(peaksC, sliceBegin, sliceEnd, anchor1, anchor2, current);
		p.peaksG = sliceArray(peaksG, sliceBegin, sliceEnd, anchor1, anchor2, current);
		p.peaksT = sliceArray(peaksT, sliceBegin, sliceEnd, anchor1, anchor2, current);
		return p;
	}
	
	//對單一路峰資料做區段位移重排，並在 current=false 時把中繼段直接複製出來。
	private Peak[] sliceArray(Peak[] track, int sliceBegin, int sliceEnd,
	                          int anchor1, int anchor2, boolean current) {
		// With current=true, each source peak at i finds the tallest same-channel peak within
		// window of i+anchor2. The clone gets the smaller of the two heights, minus the distance
		// from that peak's truncated center. Example: a source at 20 with height 300, anchor2 7,
		// and a found peak of height 200 centered at 28.0 gives 200-1=199.
		int total = Math.min(track.length, sliceEnd + anchor2);
		Peak[] sliced = new Peak[total];
		
		if (!current)
			for (int i = Math.max(sliceBegin, anchor1); i < anchor1 + anchor2; i++)
				sliced[i] = track[i];
		
		for (int i = Math.max(sliceBegin, anchor1); i < sliceEnd; i++) {
			Peak p = track[i];
			if (p == null)
				continue;
			int newPos = i + anchor2;
			if ((newPos < total) && ((p = nearestPeak(track, newPos)) != null)) {
				double ep = Math.min(p.getHeight(), track[i].getHeight());
				if (current)
					ep -= Math.abs((int)p.getCenter() - (i + anchor2));
				// Cloning keeps assignHeight from changing the peak that is still stored in this
				// track.
				Peak np = (Peak)p.clone();
				np.assignHeight(ep);
				int insert = Math.min(total - 1, np.getIndex());
				sliced[insert] = np;
				if (insert != np.getIndex()) {
				}
			}
		}
		
		return sliced;
	}
	
	//同位置有兩顆候選峰時，依左右相隔 kmer 處的支持數移除其中一顆。
	protected void removeWeakPeaks(int sliceBegin, int sliceEnd, int sliceMark, int kmer) {
		// Only indexes with exactly two candidates are judged, and each candidate gets a score
		// from 0 to 2 from neighborScore. The candidate scoring 2 is removed when the other scores
		// less; nothing changes on a tie.
		for (int i = sliceMark; i < length(); i++) {
			Vector vector = candidatesAt(i);
			if (vector == null || vector.size() == 1 || vector.size() > 2)
				continue;
			Peak p0 = (Peak)vector.elementAt(0);
			Peak p1 = (Peak)vector.elementAt(1);
			int s0 = neighborScore(p0, i, kmer, sliceMark);
			int s1 = neighborScore(p1, i, kmer, sliceMark);
			if (s0 < 2 && s1 == 2) {
				removePeak(p1);
				continue;
			}
			if (s0 == 2 && s1 < 2)
				removePeak(p0);
		}
	}
	
	//在 levelTrack 有強峰且 baseTrack 只有唯一強峰的位置，把本 track 該處最高候選峰的高度按比例縮小。
	protected void scaleSharedPeaks(PeakTrack baseTrack, PeakTrack levelTrack,
	                                int sliceBegin, int sliceEnd) {
		double ratio = 0.5;
		ArrayList<Peak> peaks = new ArrayList<Peak>(100);
		
		// Peaks are collected first and halved afterwards. addUnique compares by identity because
		// Peak does not override equals, so a peak found at several nearby indexes is halved only
		// once.
		for (int i = sliceBegin; i < length(); i++) {
			if (levelTrack.hasStrongPeak(i) &&
			    baseTrack.isSoleStrong(i))
				addUnique(peaks, maxPeakAt(i));
		}
		
		for (int i = 0; i < peaks.size(); i++) {
			Peak p = (Peak)peaks.get(i);
			p.assignHeight(p.getHeight() * ratio);
		}
	}
	
	//判斷 op 相對 p 的高度比例是否低於 minRatio；op 為 null 時視為成立。
	private boolean isBelowRatio(Peak p, Peak op) {
		if (op == null)
			return true;
		return ((op.getHeight() / p.getHeight()) < minRatio);
	}
	
	//baseTrack 的最高候選峰在本 track 沒有相當高度的峰時，把 baseTrack 在該峰位置的候選峰高度減半後寫入本 track 對應 channel。
	protected void mergePeaks(PeakTrack baseTrack, PeakTrack levelTrack,
	                          int sliceBegin, int sliceEnd) {
		double ratio = 0.5;
		int size = length() - sliceEnd;
		int counter = 0;
		int total = 0;
		
		for (int i = sliceBegin + 1; i < size; i++) {
			boolean hit = false;
			int pos = i;
			Vector v = baseTrack.candidatesAt(pos);
			if (v == null || v.size() <= 0)
				continue;
			int m0 = pos;
			Peak p0 = maxPeak(v);
			int ind = p0.getIndex();
			Peak p1 = maxPeakAt(m0);
			// maxPeakAt gives a height-0 placeholder when this track has no peak near the index,
			// so the ratio is 0 and hit is true.
			hit = isBelowRatio(p0, p1);
			// When the base peak's own index differs from i, the test is repeated at that index
			// and its result decides.
			if (hit && ind != m0) {
				pos = ind;
				p1 = maxPeakAt(pos);
				hit = isBelowRatio(p0, p1);
			}
			if (hit) {
				counter++;
				Vector v2 = baseTrack.candidatesAt(ind);
				// Every base candidate at that index is cloned at half height and written into
				// this track's channel for its base at its own index, replacing any peak already
				// there.
				for (int j = 0; j < v2.size(); j++) {
					total++;
					Peak p2 = (Peak)((Peak)v2.elementAt(j)).clone();
					double newp2 = p2.getHeight() * ratio;
					p2.assignHeight(newp2);
					int ind2 = p2.getIndex();
					p2.setPosition(p2.getPosition());
					Peak[] abs = arrayFor(p2.getBase());
					Peak p3 = abs[ind2];
					abs[ind2] = p2;
				}
				// Jumping to the larger index means the loop's next step starts past the handled
				// peak, so it is not copied again.
				i = Math.max(m0, ind);
			}
		}
	}
	
	//把非空且尚未存在於集合中的 Peak 加入參考清單。
	private boolean addUnique(ArrayList<Peak> all, Peak p) {
		if ((p != null) && !all.contains(p)) {
			all.add(p);
			return true;
		}
		return false;
	}

	//該位置的最高峰為強峰且 isSoleStrong 成立時才回傳 true。
	private boolean hasStrongPeak(int i) {
		Peak np = peakAt(i);
		if (np == null || !np.isStrong())
			return false;
		return isSoleStrong(i);
	}
	
	//回傳指定位置候選峰中高度最高的那一顆，若沒有候選峰則回傳 null。
	private Peak maxPeakAt(int i) {
		Vector vector = candidatesAt(i);
		if (vector.size() < 1)
			return null;
		return maxPeak(vector);
	}

	//要求指定位置最終只剩一顆候選峰，且那顆峰本身已具 strong 條件。
	private boolean isSoleStrong(int i) {
		Vector vector = allCandidatesAt(i);
		if (vector.size() != 1)
			return false;
		Peak p = (Peak)vector.elementAt(0);
		if (!p.isStrong())
			return false;
		return true;
	}

	//依 Peak 實際所屬 base channel，把它從對應陣列中移除。
	private void removePeak(Peak biggest) {
		// The slot is cleared only when it holds this exact object, so a peak not stored at its
		// own index stays in place.
		int ind = biggest.getIndex();
		Peak[] abs = arrayFor(biggest.getBase());
		if (abs[ind] == biggest)
			abs[ind] = null;
	}

	//統計峰左右相隔 kmer 個位置是否仍有支持峰。
	private int neighborScore(Peak p, int i, int kmer, int sliceMark) {
		int count = 0;
		Peak[] abs = arrayFor(p.getBase());
		count += countSupport(p, i - kmer, sliceMark, abs);
		count += countSupport(p, i + kmer, sliceMark, abs);
		return count;
	}

	//位置超出範圍，或該位置附近有高度至少為 p 三成的峰時回傳 1，否則回傳 0。
	private int countSupport(Peak p, int ind, int kmer, Peak[] abs) {
		int count = 0;
		// This kmer parameter receives sliceMark from neighborScore, so a side that falls before
		// sliceMark or past the end counts as support.
		if (ind < kmer || ind >= length()) {
			count = 1;
			return count;
		}
		Peak np = nearestPeak(abs, ind);
		double d = p.getHeight() * 0.3;
		if (np != null && np.getHeight() >= d)
			count = 1;
		return count;
	}

	//依 baseChar 回傳對應的 channel 陣列（A/C/G/T）。
	private Peak[] arrayFor(char c) {
		// Any other character, including the zero char of a blank Peak, maps to peaksT.
		switch (Character.toUpperCase(c)) {
		case 'A':
			return peaksA;
		case 'C':
			return peaksC;
		case 'G':
			return peaksG;
		}
		return peaksT;
	}

	//收集指定位置上所有 channel 的候選峰，並濾掉太弱的次峰。
	private Vector candidatesAt(int i) {
		Vector vector = new Vector();
		// When all four slots are empty this is a height-0 Peak with a zero base char, so
		// collectNeighbors gathers from every channel. Otherwise the peak's own channel adds
		// nothing beyond its slot at i.
		Peak Peak = peakAt(i);
		vector.add(Peak);
		if (Peak != null)
			collectNeighbors(i, Peak, vector);
		if (vector.size() > 1)
			pruneWeak(vector);
		return vector;
	}

	//收集指定位置上所有 channel 的候選峰，並濾掉太弱的次峰（與 candidatesAt 相同）。
	private Vector allCandidatesAt(int i) {
		Vector vector = new Vector();
		Peak Peak = peakAt(i);
		vector.add(Peak);
		if (Peak != null)
			collectNeighbors(i, Peak, vector);
		if (vector.size() > 1)
			pruneWeak(vector);
		return vector;
	}

	//把高度小於最強峰一定比例的候選峰濾掉。
	private void pruneWeak(Vector vector) {
		Peak maxPeak = maxPeak(vector);
		double cutoff = maxPeak.getHeight() * 0.15;
		for (Iterator iterator = vector.iterator(); iterator.hasNext();) {
			Peak peak = (Peak)iterator.next();
			if (peak == null || peak.getHeight() < cutoff)
				iterator.remove();
		}
	}

	//從峰值集合中挑出高度最高的 Peak。
	private Peak maxPeak(Vector vector) {
		Enumeration elements = vector.elements();
		// Starting from a height-0 Peak means only positive heights can win and ties keep the
		// earlier entry. If no entry is taller than 0, the fresh placeholder is returned, not an
		// element of the vector.
		Peak maxPeak = new Peak();
		while (elements.hasMoreElements()) {
			Peak Peak = (Peak)elements.nextElement();
			if (Peak.getHeight() > maxPeak.getHeight())
				maxPeak = Peak;
		}

		return maxPeak;
	}

	//把同位置其他三條 channel 的最近峰也一起併入候選集合。
	private void collectNeighbors(int i, Peak Peak, Vector vector) {
		char current = Character.toUpperCase(Peak.getBase());
		addIfDifferent(current, 'A', peaksA, i, vector);
		addIfDifferent(current, 'C', peaksC, i, vector);
		addIfDifferent(current, 'G', peaksG, i, vector);
		addIfDifferent(current, 'T', peaksT, i, vector);
	}

	//若目前 base 與 other 不同，就把該 channel 在 window 內最近的一顆峰加入候選集合。
	private void addIfDifferent(char current, char other, Peak[] peaks, int i, Vector vector) {
		if (current != other) {
			Peak nearest = nearestPeak(peaks, i);
			if (nearest != null)
				vector.add(nearest);
		}
	}

	//從四條 channel 中取出指定 index 上高度最高的峰。
	private Peak peakAt(int i) {
		// Starting from a fresh height-0 Peak means the result is never null. Ties keep the
		// earlier channel in A, C, G, T order.
		Peak best = higher(new Peak(), peaksA[i]);
		best = higher(best, peaksC[i]);
		best = higher(best, peaksG[i]);
		best = higher(best, peaksT[i]);
		return best;
	}

	//回傳兩顆峰中較高的那一顆，若其中一顆為 null 則直接回傳另一顆。
	private Peak higher(Peak p0, Peak p1) {
		if (p0 == null)
			return p1;
		if (p1 == null)
			return p0;
		return (p0.getHeight() >= p1.getHeight()) ? p0 : p1;
	}

	//在指定 channel 中，以 i 為中心取左右各 window 格內最高的峰；i 本身的峰不低於它時優先回傳。
	private Peak nearestPeak(Peak[] absorbance, int i) {
		Peak center = null;
		if (absorbance[i] != null)
			center = absorbance[i];
		
		Peak leftHit = null;
		Peak rightHit = null;
		int lindex = i - 1;
		while ((lindex >= i - window)) {
			if ((lindex >= 0) && (absorbance[lindex] != null))
				if ((leftHit == null) || (absorbance[lindex].getHeight() > leftHit.getHeight()))
					leftHit = absorbance[lindex];
			lindex--;
		}
		
		int rindex = i + 1;
		while ((rindex <= i + window)) {
			if ((rindex < absorbance.length) && (absorbance[rindex] != null))
				if ((rightHit == null) || (absorbance[rindex].getHeight() > rightHit.getHeight()))
					rightHit = absorbance[rindex];
			rindex++;
		}
		
		Peak fpeak;
		if (leftHit == null)
			fpeak = rightHit;
		else if (rightHit == null)
			fpeak = leftHit;
		else
			fpeak = (leftHit.getHeight() > rightHit.getHeight()) ? leftHit : rightHit;
		
		// The peak at i wins a tie with the best neighbor, and between the two sides an equal
		// height goes to the right.
		if ((center != null) && ((fpeak == null) ||
		                         (center.getHeight() >= fpeak.getHeight())))
			fpeak = center;
		
		return fpeak;
	}
	
	//對每個候選位移計分並平滑後，回傳分數最高的位移。
	protected int findBestShift(int marksize, int peaksize, int kmer) {
		double[] oscores = new double[peaksize];
		for (int i = minPos; i < peaksize; i++)
			oscores[i] = scoreShift(marksize, i, kmer);

		new StopWatch();
		boolean report = false;
		// Five passes of the three-point mean spread each score over up to five neighbors on each
		// side.
		double[] scores = smooth(smooth(smooth(smooth(smooth(oscores, report), report), report), report), report);
		int mostfit = 0;
		double hscore = -1;
		
		// The strict comparison keeps the smallest shift on ties, and 0 is returned when peaksize
		// is at most minPos.
		for (int i = minPos; i < peaksize; i++) {
			if (scores[i] > hscore) {
				hscore = scores[i];
				mostfit = i;
			}
		}
		
		return mostfit;
	}
	
	//對候選位移分數做簡單三點平滑。
	private double[] smooth(double[] oscores, boolean report) {
		int size = oscores.length;
		double[] ascores = new double[size];
		ascores[0] = oscores[0];
		ascores[size-1] = oscores[size-1];
		
		for (int i = 1; i < size-1; i++) {
			ascores[i] = (oscores[i - 1] + oscores[i] + oscores[i + 1])/3;
			if (report)
				System.err.println(i+reportText+ascores[i]);
		}
		
		return ascores;
	}
	
	//以 lindex 為位移切出本 track 的片段，並累計位移後區間內的峰高作為該位移的分數。
	private double scoreShift(int marksize, int lindex, int kmer) {
		// Example: marksize 100, kmer 20, lindex 8 and length 500 give an end of 120. Source
		// indexes 100 to 119 are then shifted to 108 to 127 and summed there.
		int end = Math.min(length() - lindex,
		                   marksize + kmer);
		return sumHeights(marksize + lindex, end + lindex,
		                  slice(marksize, end, marksize, lindex, true));
	}
	
	//累計 t 在 [s, e) 區間中，中心正好落在該位置的最高候選峰高度。
	private double sumHeights(int s, int e, PeakTrack t) {
		double sum = 0;
		if (e > t.length())
			e = t.length();
		for (int i = s; i < e; i++) {
			Peak peak = t.maxPeakAt(i);
			// Requiring the peak's own index to equal i keeps a neighbor peak found at several
			// indexes from being counted more than once.
			if ((peak != null) && (peak.getIndex() == i))
				sum += peak.getHeight();
		}
		return sum;
	}
	
	//回傳指定 index 上次強候選峰與主峰高度的比值。
	protected double secondBestRatio(int i) {
		Vector vector = candidatesAt(i);
		if ((vector == null) || (vector.size() < 2))
			return 0;
		Peak maxPeak = maxPeak(vector);
		Peak secondPeak = null;

		for (int j = 0; j < vector.size(); j++) {
			Peak peak = (Peak)vector.elementAt(j);
			// dominates(null) is true, so the first other candidate is taken even if it is short.
			// Later candidates replace it only if they are tall and have a higher quality-weighted
			// height. Example: a second peak of 120 under a maximum of 400 gives 0.3.
			if ((peak != maxPeak) && (peak != null)
			    && peak.dominates(secondPeak))
				secondPeak = peak;
		}

		if (secondPeak == null)
			return 0;
		return (secondPeak.getHeight() / maxPeak.getHeight());
	}

	//長度不足 2 時對首字元做 XOR。
	private static char[] xorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x68;
		return chars;
	}

	//以 seed 與依位置循環的金鑰還原編碼字串。
	private static String unmaskString(int seed, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 7) {
			case 0:
				key = 7;
				break;
			case 1:
				key = 48;
				break;
			case 2:
				key = 7;
				break;
			case 3:
				key = 84;
				break;
			case 4:
				key = 4;
				break;
			case 5:
				key = 117;
				break;
			default:
				key = 104;
			}
			chars[i] ^= (seed ^ key);
		}
		
		return new String(chars).intern();
	}
	
}
