/*
 * Repeats forever: refreshes the environment with up to three attempts two seconds apart, then
 * sleeps for a random 45 to 75 minutes. An AppException that escapes a round ends the thread after
 * it is handed to AppRuntime.
 */
package seq;

/**
 * Periodically refreshes the environment in the background,
 * retrying failed refreshes and reporting errors.
 */

class RetryThread extends Thread {
    
    private final long minDelayMs;
    private final long maxDelayMs;
    final DaemonLauncher owner;
    
    RetryThread(DaemonLauncher launcher) {

        // The bounds of the random wait between rounds: 45 and 75 minutes, in milliseconds.
        this.minDelayMs = 45 * 60000L;
        this.maxDelayMs = 75 * 60000L;
        
        
        this.owner = launcher;
    }
    
    @Override
    public void run() {
        
        try {
            while (true) {
                retryLoop();
                sleepRandomDelay();
            }
        } catch (AppException ae) {
            AppRuntime.handleAppException(ae);
        } 
        
    }
    
    private void retryLoop() throws AppException {
        int[] table = Environment.getTable();
        int attempts = 0;
        int maxAttempts = 3;
        boolean succeeded = false;
        
        
        while (!succeeded) {

        	// Once attempts reaches 3 the loop breaks. So after a third failure the code waits two
        	// seconds and returns normally, and the outer loop goes on to its long sleep.
        	if (attempts < maxAttempts) {

        		try {
        			Environment.refresh(false);
        			succeeded = true;
        		} catch (AppException e) {
        			// validation and resource failures are not retried
        			if (e instanceof ValidationException2 || e instanceof ResourceException) {
        				throw e;
        			}
        			if (++attempts <= maxAttempts) {
        				AppRuntime.sleepMillis(2000L);
        				// A null table ends the retries after the pause.
        				if (table == null) {
        					break;
        				}
        				continue;
        			}
        			
        			
        			throw e;
        		}
        	}
        	break;
        }
    }
    
    private void sleepRandomDelay() {
        
        try {
            // An interrupt cuts the wait short, and the next refresh round starts at once.
            sleep(randomDelayMs());
        } catch (InterruptedException ignored) {
            
        }
        
    }
    
    private long randomDelayMs() {
        // Uniform between the two bounds: a random value of 0.5 gives 45 + 15 = 60 minutes.
        return minDelayMs + (long) (Math.random() * (maxDelayMs - minDelayMs));
    }
}
