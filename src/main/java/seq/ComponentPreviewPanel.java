/*
 * Supplies print preview and printing for a SequenceDialog by serving as its own pageable factory.
 * createPageable wraps the dialog in a fit-to-width ComponentPageable, then in a PageableAdapter
 * that it keeps so releaseAdapter can clean it up later.
 */
package seq;

import java.awt.print.PageFormat;
import java.awt.print.Pageable;

import sos.preview.ComponentPageable;
import sos.preview.PageableAdapter;
import sos.preview.PrintPreviewSupport;

class ComponentPreviewPanel extends PrintPreviewPanel2 implements PrintPreviewSupport.PageableFactory {
	private PageableAdapter adapter;
	final SequenceDialog component;
	private static final String label = decodeSuffix( 9, toSuffixChars(""));
	
	ComponentPreviewPanel( SequenceDialog e, AccessMarker marker) {
		this(e);
	}

	private ComponentPreviewPanel( SequenceDialog e) {
		super();
		this.component = e;
	}
	
	@Override
	public boolean usesComponentPageable() {
		return true;
	}
	@Override
	public PrintPreviewSupport.PageableFactory getPageableFactory() {
		return this;
	}
	@Override
	protected void releaseAdapter() {
		// The null check makes this a no-op when nothing was created or it was already released;
		// clearing the field makes repeat calls harmless.
		if( adapter != null ) {
			adapter.cleanup();
			adapter = null;
		}
	}
	@Override
	public  Pageable createPageable(PageFormat pf) {
		ComponentPageable pageable = new ComponentPageable( this, pf, component.name + label);
		pageable.fitWidth( true );		
		// The page count is read after fitWidth is set. Only the adapter from the latest call is
		// kept for release.
		adapter = new PageableAdapter(pageable, pf, pageable.getNumberOfPages());
		return adapter;
	}


	private static char[] toSuffixChars(final String s)
{
char[] c = s.toCharArray();
int length = c.length;
// A one-character input gets an extra XOR before decodeSuffix runs.
if (length == 1) c[0] ^= 23;
return c;}

	/**
 * Decodes an encrypted string.
 */
private static String decodeSuffix(int kv, final char[] x) 
{
int e;
int f;
final int h = x.length;
int _i = 0;
boolean d = false;
while (!d)
{
e = h;
f = _i;
d = e <=f;
if( d ) break;
// Each char is XORed with kv combined with a seven-step cycle picked by index mod 7.
x[_i] ^= (char)(kv ^ (_i%7 == 0 ? 67 : _i%7 == 1 ? 101 : _i%7 == 2 ? 52 : _i%7 == 3 ? 36 : _i%7 == 4 ? 72 : _i%7 == 5 ? 28 : 23));
_i++;}

String retval = new String(x);
retval = retval.intern();
return retval;} ;

}
