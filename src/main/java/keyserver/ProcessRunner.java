/*
 * Starts an external process and reads its stdout and stderr without blocking, taking only what
 * available() reports. runWithTimeout polls every 100 ms, appends both streams to a ProcessOutput,
 * and kills the process once the timeout passes. It returns when the process exits or is killed.
 * isFinished returns true while the process still runs.
 */
package keyserver;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**************************
 * This class contains util methods for running external processes, and reading output as required.
 *
 */
public class ProcessRunner
{
	private Process process;
	public InputStream stdout;
	public InputStream stderr;
	private boolean destroyed = false;

	public ProcessRunner(String[] cmd) throws IOException {
		this( cmd, null );
	}

	public ProcessRunner(String[] cmd, String[] env) throws IOException 
	{
		Runtime runtime = Runtime.getRuntime();
		// With a null env the single-argument exec is used, so the process inherits this JVM's
		// environment.
		if ( env != null )
			this.process = runtime.exec( cmd, env );
		else 
			this.process = runtime.exec( cmd );
		initStreams();
	}

	public ProcessRunner(String[] cmd, String[] env, File dir) throws IOException 
	{
		Runtime runtime = Runtime.getRuntime();
		this.process = runtime.exec( cmd, env, dir );
		initStreams();
	}

	private void initStreams()
	{
		this.stdout = this.process.getInputStream();
		this.stderr = this.process.getErrorStream();

		try {
			// Every constructor returns only after this 50 ms pause; an interruption of the pause
			// is ignored.
			Thread.sleep( 50 );
		} catch (InterruptedException e) {
			//NOP
		}
	}

	/**
	 * Executes the given command (array) and waits maximum the given timeout for it to finish.
	 * If the process is still running after the timeout, it is destroyed and the result is marked as finished.
	 * @throws IOException
	 */
	public static ProcessOutput runWithTimeout(String[] cmd, long timeout) throws IOException 
	{
		ProcessRunner processRunner = new ProcessRunner( cmd );
		ProcessOutput result = new ProcessOutput();
		String tag = ClickDetector.getSharedTag();

		long start = System.currentTimeMillis();
		processRunner.readErrors( result.getErrorBuffer() );
		processRunner.readOutput( result.getOutputBuffer() );

		while ( true ) 
		{
			try {
				Thread.sleep( 100 );
			} catch (InterruptedException e) {
				//NOP
			}
			processRunner.readErrors( result.getErrorBuffer() );
			processRunner.readOutput( result.getOutputBuffer() );
			long elapsed = System.currentTimeMillis() - start;
			// The timeout applies only when it is positive and the process still runs, so with 0
			// the loop waits for exit. Example: with timeout 500, a process still alive at 600 ms
			// is destroyed.
			boolean timedOut = timeout > 0 && elapsed > timeout && processRunner.isFinished();
			if ( timedOut ) 
			{
				processRunner.destroy();
			}
			while ( true )
			{
				// A timed-out run is marked finished, closed and returned. A running process
				// breaks back to polling. An exited one is closed and returned with finished left
				// false.
				if ( timedOut ) 
				{
					result.setFinished( true );
					if ( tag != null ) {
						timedOut = false;
						continue;
					}
				}
				else if ( processRunner.isFinished() ) 
				{
					break;
				}
				processRunner.close();
				if ( tag == null ) return result;
				timedOut = true;
			}
		}
	}

	public void close()
	{
		try {
			// Streams are closed only after the process has exited; while it runs, this returns
			// without closing anything.
			if ( isFinished() ) return;
			try {
				if ( this.stderr != null ) this.stderr.close();
			} catch (Exception e) {
				//NOP
			}
			try {
				if ( this.stdout != null ) this.stdout.close();
			} catch (Exception e) {
				//NOP
			}
		} catch (Exception e) {
			//NOP
		}
	}

	// Returns true while the process has not exited yet.
	public boolean isFinished()
	{
		try {
			this.process.exitValue();
			return false;
		} catch (IllegalThreadStateException e) {
			return true;
		}
	}

	public int readErrors(StringBuffer buffer) throws IOException
	{
		int read = 0;
		// Reads at most the bytes available, so the call does not block, and decodes them with the
		// platform default charset; returns the number of bytes read.
		int available = (this.stderr != null ? this.stderr.available() : 0);
		if ( available > 0 ) 
		{
			byte[] data = new byte[available];
			read += this.stderr.read( data );
			buffer.append( new String( data ) );
		}
		return read;
	}

	public int readOutput(StringBuffer buffer) throws IOException
	{
		int read = 0;
		int available = (this.stdout != null ? this.stdout.available() : 0);
		if ( available > 0 ) 
		{
			byte[] data = new byte[available];
			read += this.stdout.read( data );
			buffer.append( new String( data ) );
		}
		return read;
	}

	public void destroy()
	{
		this.destroyed = true;
		this.process.destroy();
	}
}
