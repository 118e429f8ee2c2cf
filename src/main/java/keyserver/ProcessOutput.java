package keyserver;

/********
 * Provides a way to encapsulate the process output if run with a timeout.
 *
 */
public class ProcessOutput
{
	private StringBuffer errorBuffer = new StringBuffer();
	private StringBuffer outputBuffer = new StringBuffer();
	private boolean finished = false;

	public String getOutput() { return new String( this.outputBuffer ); }
	public void setFinished(boolean finished) { this.finished = finished; }
	public boolean isFinished() { return this.finished; }
	public StringBuffer getErrorBuffer() { return this.errorBuffer; }
	public StringBuffer getOutputBuffer() { return this.outputBuffer; }
}
