package seq;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Graphic panel that draws a grid, a list of point markers, optional span markers
 * and a title label.
 */
public class SequencePanel extends JPanel {
	
	/* point markers, kept in reverse sorted order */
	Vector markers;
	
	/* span markers, drawn when showSpans is set; kept in reverse sorted order */
	private Vector spans;
	
	RangeMarker grid;					// grid drawn behind the markers
	private String title; 	  	 		// title label text
	private boolean showMarkers = true;	// whether markers use the single style and the title is drawn
	private boolean showSpans = false;	// whether spans are drawn and markers use the triple style
	private boolean compact = false;	// title without marker count, no mouse listeners
	private boolean mergeSpans;			// whether to merge the levels of the edge spans

	private int cachedWidth= -1;  // last known width; a different width triggers a recalc of the layout

	private ComponentLayout resizeHandler = null;	// notified when the width changes

	Arrangeable axis;

	int scaleBase;	// scale used by toPixel when there is no axis
			
	public SequencePanel(RangeSet3 data, boolean goFwd, String header, boolean showSpans, int lineWide, ComponentLayout resizeHandler, Arrangeable axis, boolean mergeSpans) {
		init(header, showSpans, resizeHandler, axis, mergeSpans);
		addMarkers(data, header, goFwd);
		if (showSpans) {
			addSpans(data, goFwd, lineWide);
		}
		showMarkers = true;
	}
	
	public SequencePanel(boolean showSpans, ComponentLayout resizeHandler, Arrangeable axis, boolean mergeSpans) {
		init("", showSpans, resizeHandler, axis, mergeSpans);
		showMarkers = false;
	}
	
	public SequencePanel(boolean showSpans, ComponentLayout resizeHandler, boolean mergeSpans, String header, int scaleBase) {
		showMarkers = false;
		compact = true;
		this.scaleBase = scaleBase;
		init(header, showSpans, resizeHandler, null, mergeSpans);
	}
	
	private void init(String header, boolean showSpans, ComponentLayout resizeHandler, Arrangeable axis, boolean mergeSpans) {
		this.title = header;
		this.showSpans = showSpans;
		grid= new RangeMarker();
		markers= new Vector();
		spans= new Vector();
		this.mergeSpans = mergeSpans;
		this.resizeHandler = resizeHandler;
		this.axis = axis;		
		if (!compact) {
			addMouseListener(new RangeSelectListener(this));	
			addMouseListener(new ContextMenuListener2());				
		}
		setFont(FontManager.fontForMode(7));
	}

	boolean isShowingSpans() { return showSpans; }
	
	/** Add a set of point markers. 
	 * @param data		the source of the marker positions
	 * @param lane		the name given to each marker
	 * @param goFwd		the iteration direction
	 * @param color		the rendering color */
	public void addMarkers(RangeSet3 data, String lane, boolean goFwd, Color color) {
		for(Iterator iter= data.iteratorFor(goFwd); iter.hasNext();) {
			Integer m= (Integer) iter.next();
			if (m != null) {
				Marker5 tick= createMarker(m.intValue(), lane);
				tick.setColor(color);
				markers.add(tick);
			} else
			{ AppRuntime.logLine(strings[1]);}	// null entry: log it
		}
		Collections.sort(markers, Collections.reverseOrder());
	}

	/** Add a set of black point markers. 
	 * @param data			the source of the marker positions
	 * @param lane			the name given to each marker
	 * @param goFwd			the iteration direction
	 */
	public void addMarkers(RangeSet3 data, String lane, boolean goFwd) {
		addMarkers(data, lane, goFwd, Color.BLACK);
	}
	
	/** Add a set of spans, each marked at its center with its length. */
	public void addSpans(RangeSet3 data, boolean orderedByFwd, int frico) {
		for(Sample segment: (Iterable<Sample>) data.buildRanges(orderedByFwd, frico)) {
			if (segment != null) {
				int start= segment.getStart();
				int len= segment.getLength();
				int pos= start + len/2;
				Segment4 s= new Segment4(pos, len);
				spans.add(s);
			} else
			{ AppRuntime.logLine(strings[1]);}	// null entry: log it
		}
		if (mergeSpans && spans.size() > 1) {
			mergeEdges(spans);
		}
		Collections.sort(spans, Collections.reverseOrder());
	}

	// combine the levels of the first and last span onto the one with the higher level
	private void mergeEdges(Vector spans) {
		Segment4 s0= (Segment4) spans.elementAt(0);
		Segment4 s1= (Segment4) spans.elementAt(spans.size() - 1);
		final int n0= s0.getLevel();		
		final int n1= s1.getLevel();	
		final int a= n0 + n1; boolean b = (n0 > n1);
		int m0= b ? a : 0;
		int m1= b ? 0 : a;
		s0.describeLevel(m0);
		s1.describeCount(m1);
	}

	/** Create a point marker 
	 * @param index		the marker index
	 * @param name		the marker name */
	private Marker5 createMarker(int index, String name) {
		int style;
		if (showSpans) {
			style= 0;
		} else
			if (showMarkers) {
				style= 1;
			} else style = 2; 
		int position;
		if (axis == null) {
			position= index + 1;
		} else
			position= axis.positionOf(index);
		return new Tick(index, position, name, style);
	}
	
	@Override
	public void paintComponent(Graphics graphics) {
		if ((getSize().width != cachedWidth) && resizeHandler != null) {
			resizeHandler.recalc();
		}
		Graphics2D g = (Graphics2D) graphics;
		clearBackground(g);
		FontManager.applyTextAntialias(g);
		if (axis == null || !axis.hasSelection()) {
			grid.paintOutline(g,getSize());
		} else {
			int start= toPixel(axis.getSelectionStart()), end= toPixel(axis.getSelectionEnd() + 1);
			grid.paintBand(g, getSize(), start, end);
		}
		paintMarkers(markers,g);
		if (showMarkers || compact) {
			paintTitle(g,getSize());
		}
		if (showSpans) {
			paintMarkers(spans,g);
		}
	}

	/** paint the title label at bottom left, in bold. */
	private void paintTitle(Graphics2D g,Dimension screenSize) {
		int y = screenSize.height - grid.margin;
		Font font = g.getFont();		
		g.setFont(FontManager.deriveBold(font));
		g.drawString(getTitle(),5,y);			
		g.setFont(font);
	}

	/** paint a marker set */
	private void paintMarkers(Vector markers,Graphics2D g) {
		FontMetrics metrics= getFontMetrics(getFont());
		int textExtent= getLineHeight();
		for (Iterator iter= markers.iterator(); iter.hasNext();) {
			Marker5 tick= (Marker5) iter.next();
			if (tick != null) {
				tick.draw(g,getSize(),textExtent,metrics);
			}
		}
	}

	/** @return the line height of plain text labels on the current panel */
	public int getLineHeight() {		
		return 1+ getFontMetrics(getFont()).getAscent();
	}

	private void clearBackground(Graphics2D g) {
		Dimension sd = getSize();
		g.setPaint(Color.white);
		g.fillRect(0, 0, sd.width, sd.height);
	}

	/** retrieve the underlying grid. */
	public RangeMarker getGrid() {
		return grid;
	}

	/** get a copy of the point markers. */
	public Vector getMarkers() {
		return new Vector(markers);
	}

	/** @return the title, followed by the marker count unless compact */
	public String getTitle() { 
		return compact
			? title
			: title +strings[0]+ markers.size() +"";
	}
	
	/** get a copy of the span markers. */
	public Vector getSpans() {		
		return new Vector(spans);
	}
	
	int stringWidth2(String text) {		
		return getFontMetrics(getFont()).stringWidth(text);
	}

	/** sets the cached width compared against the panel width when painting */
	public void setCachedWidth(int newWidth) {
		cachedWidth = newWidth;
	}
	
	/** compute the pixel position of an axis point
	 * from the current grid geometry 
	 * @param tm	canonical index in the axis */
	int toPixel(int tm) {
		double w = axis == null ? scaleBase : axis.getCount();
		double t= tm/w; // base-relative offset
	    int displayWidth= getSize().width;
		int m= (int) Math.round(t*grid.adjust(displayWidth)); // linear scaling
		return m + grid.offsetX;
		}

	/** clear references to allow cleanup */
	public void release() {
		markers.clear(); 
		spans.clear();
		grid = null;
		resizeHandler = null;
		axis = null;
		markers = null;
		spans = null; 
	} 					 	

	private static final String[] strings;

	static
	{
	  String[] nextString = new String[2];
	  int index = 0;
	  String encoded = "";
	  int length = encoded.length();
	  char chunkLength = '\u0002';

	  int step= -1;
	  java.util.Arrays.fill(nextString, "");
	  while (length > 0) {
	  		step++;
	  		String decoded= decodeString(117, xorChars(encoded.substring(step, step + chunkLength)));
	  		nextString[index++]= decoded;
	  		if ((step += chunkLength) >= length) {
	  			break;
	  		}
	  		chunkLength = encoded.charAt(step);
	  }

	  strings = nextString;
	}
	
	/** Flips the low bits of a single-character entry of the string table. */
	private static char[] xorChars(final String s) {
        final char[] a = s.toCharArray();
        if (a.length == 1) {
            a[0] ^= 0x0b;
        }
        return a;
    }
	
	/** Decodes an entry of the string table in place. */
	private static String decodeString(int seed, final char[] a) {
        int index;
        int len;
        for (index = 0, len = a.length; len > index; ++index) {
            final char[] array = a;
            final int n = index;
            final char c = array[n];
            int n2 = 0;
            switch (index % 7) {
                case 0: {
                    n2 = 94;
                    break;
                }
                case 1: {
                    n2 = 51;
                    break;
                }
                case 2: {
                    n2 = 104;
                    break;
                }
                case 3: {
                    n2 = 37;
                    break;
                }
                case 4: {
                    n2 = 114;
                    break;
                }
                case 5: {
                    n2 = 82;
                    break;
                }
                default: {
                    n2 = 11;
                    break;
                }
            }
            array[n] = (char)(c ^ (seed ^ n2));
        }
        return new String(a).intern();
    }
}
