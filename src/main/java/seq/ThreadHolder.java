/*
 * Holds the worker thread under a lock, so start() and the worker's clear() see one consistent
 * value.
 */
package seq;

class ThreadHolder{
	private Thread thread;
	ThreadHolder(Thread t){
		thread=t;
	}
	synchronized Thread getThread(){
		return thread;
	}
	synchronized void clear(){
		thread=null;
	}
}
