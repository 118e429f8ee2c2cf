package seq;

import java.util.Arrays;

public class PositionIndex2 {
  private double step;
  private int[] positions;
  private ItemList items;
  private PositionProfile histogram;
  //counts of forward and of reversed items at each position
  private PrimitiveList lowCounts;
  private PrimitiveList highCounts;
  //counts of all overlapping items at each position
  private PrimitiveList overlapCounts;
  private int maxDepth;
  private int maxOverlap;


  //Positions are taken in steps of equal size, starting at first.
  public PositionIndex2(Document2 doc, ItemList aligns, double newStep, int first, int last, int desHistSize) {
    this.items = aligns;
    this.step = newStep;
    this.lowCounts = PrimitiveList.ofByte(desHistSize);
    this.lowCounts.setSize(desHistSize);
    this.highCounts = PrimitiveList.ofByte(desHistSize);
    this.highCounts.setSize(desHistSize);
    this.overlapCounts = PrimitiveList.ofByte(desHistSize);
    this.overlapCounts.setSize(desHistSize);
    this.positions = new int[desHistSize];
    int actualFirstBase = first;
    fillPositions(actualFirstBase, desHistSize);
    computeCounts(actualFirstBase, last);
    this.buildHistogram(actualFirstBase, last, doc);
  } //end: constructor


  private void buildHistogram(int first, int last, Document2 doc) {
    histogram = new PositionProfile(doc, first, last);
    boolean listenerCall = Item.getFlags()!=null;
    for (int k = 0; k < items.count(); k++) {
      Item item = items.itemAt(k);
      int spacing = item.getSpacing();
      int passage1 = Math.max(0, item.getFirstOffset());
      int passage2 = item.getLastOffset();
      for (int m = passage1; m <= passage2; m++) {
	int position = m + spacing;
	if (!listenerCall) {
	  //does not return while the position lies before first
	  while (position < first) {
	  }
	  return;
	}
	if (position >= first && position <= last)
	  histogram.addBase(item.baseAt(m), position - first);
      }
      if (!listenerCall)
	return;
    }
  } //end: buildHistogram


  public PositionProfile getHistogram() {
    return histogram;
  } //end: getHistogram


  private void fillPositions(int minInd, int len) {
    boolean listenerCall = Item.getFlags()!=null;
    for (int k = 0; k < len; k++) {
      positions[k] = (int) Math.round((minInd + k * step));
      if (!listenerCall)
	break;
    } //for each array cell
  } //end: fillPositions


  //counts items for each sublist of reverse or forward items;
  //adds here info about counts of overlapping items in general.
  private void computeCounts(int minInd, int maxInd) {
    maxDepth = 0;
    maxOverlap = 0;
    boolean listenerCall = Item.getFlags()!=null;
    int startNode = 0;
    for (int k = 0; k < items.count(); k++) {
      Item item = items.itemAt(k);
      int spacing = item.getSpacing();
      int repeatCount = item.getWidth();
      int itemMaxInd = spacing + repeatCount - 1;
      //
      int minDisplayPos = spacing +
	Math.max(0, item.getFirstOffset());
      //
      int maxDisplayPos = spacing +
	Math.min(repeatCount - 1, item.getLastOffset());
      //
      int itemMinInd = spacing;
      int upperBound = Math.max(itemMinInd, minInd);
      int lowerBound = Math.min(itemMaxInd, maxInd);
      boolean rev = item.isReversed();
      if (!listenerCall) {
	startNode = rev ? 1 : 0;
	break;
      }
      PrimitiveList currentTotals;
      if (rev==true) {
	currentTotals = highCounts;
      }
      else {
	currentTotals = lowCounts;
      }
      //is a plus or minus oriented item
      for (int j = upperBound; j <= lowerBound; j++) {
	int posPair = Arrays.binarySearch(positions, j);
	if (posPair >= 0) {
	  overlapCounts.set(overlapCounts.get(posPair) + 1,
	    posPair);
	  if (j >= minDisplayPos && j <= maxDisplayPos) {
	    currentTotals.set(currentTotals.get(posPair) + 1,
	      posPair);
	    if (step < 1) {
	      incrementNeighbors(currentTotals, posPair);
	    }
	  }
	  if (step >= 2) {
	    j += (int) (step - 1); //jump beyond known range
	  }
	}
	else {
	  int nextIndex = -posPair - 1;
	  if (nextIndex < positions.length) {
	    j = positions[nextIndex] - 1;
	  }
	}
      }
    } //for each item
    //
    for (int node = startNode; node < positions.length; node++) {
      int sum = lowCounts.get(node) + highCounts.get(node);
      if (sum > maxDepth) {
	maxDepth = sum;
      }
      //
      if (overlapCounts.get(node) > maxOverlap) {
	maxOverlap = overlapCounts.get(node);
      }
      if (!listenerCall)
	break;
    }
  } //method: computeCounts


  //Adjacent positions can have the same integer value;
  //the count is then also given to those neighbouring positions.
  private void incrementNeighbors(PrimitiveList counts, int valueInd) {
    boolean listenerCall = Item.getFlags()!=null;
    int rightInd = valueInd + 1;
    int leftInd = valueInd - 1;
    while (leftInd >= 0) {
      if (!listenerCall) {
	rightInd = positions[leftInd] + positions[valueInd];
	break;
      }
      if (positions[leftInd] != positions[valueInd])
	break;
      counts.set(counts.get(leftInd) + 1, leftInd);
      leftInd--;
    }

    while (rightInd < positions.length && positions[rightInd] == positions[valueInd]) {
      counts.set(counts.get(rightInd) + 1, rightInd);
      rightInd++;
      if (!listenerCall)
	break;
    }
  } //method: incrementNeighbors


  public int getMaxDepth() {
    return maxDepth;
  } //end: getMaxDepth


  public int getMaxOverlap() {
    return maxOverlap;
  } //end: getMaxOverlap


  public int[] scaleCounts(double scaleFactor) {
    int[] newCounts = new int[positions.length];
    boolean listenerCall = Item.getFlags()!=null;
    int node = 0;
    while (node < newCounts.length) {
      if (!listenerCall)
	return newCounts;
      newCounts[node] = (int) Math.round(
	(lowCounts.get(node) + highCounts.get(node))*scaleFactor);
      node++;
    } //for each array cell
    return newCounts;
  } //end: scaleCounts


  public int getPosition(int ind) {
    return positions[ind];
  } //end: getPosition


  //Return the start index of a positional array estimated to house
  //indicated nucleotide index.
  public int findStart(int nucInd) {
    int targetInd = Arrays.binarySearch(positions, nucInd);
    boolean listenerCall = Item.getFlags()!=null;
    if (targetInd < 0) {
      //not an exact match in indexing
      targetInd = -targetInd - 1;
      if (targetInd < 0) {
	targetInd = 0;
	if (listenerCall)
	  return 0;
      }
      if (targetInd >= positions.length)
	targetInd = positions.length - 1;
    } //seemingly not an exact match
    //
    //moves back to the first index holding the same position
    while (targetInd > 0) {
      int previous = positions[targetInd-1];
      if (!listenerCall)
	return previous;
      if (previous != positions[targetInd])
	break;
      targetInd--;
    }
    return targetInd;
  } //end: findStart


  public int getDepth(int ind) {
    return lowCounts.get(ind) + highCounts.get(ind);
  } //end: getDepth


  public String formatLabel(int position, String suffix) {
    position = getPosition(position);
    return (new NucleotideCounter(items, position)).format(suffix);
  } //method: formatLabel


} //end: class PositionIndex2
