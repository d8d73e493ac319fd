/*
 * Pairs an event name with a callback.
 */
package com.brivolio.clientapp.EventMng;

import com.brivolio.clientapp.MyDelegate;

public class MyEvent {
	
	public MyEvent(String aEventName , MyDelegate aDelegate) {
		
		mEventName = aEventName;
		
		mDelegate = aDelegate;
		
	}
	
	public String GetName() {
		return mEventName;
	}
	
	public void Notify() {
		
		if (mDelegate != null) {
			
			// Each notification starts a new thread, so the delegate runs off the caller's thread
			// and must not touch Android views directly.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					
					mDelegate.Execute();
				}
			}).start();
			
		}
		
	}
	
	private String mEventName = "";
	private MyDelegate mDelegate = null;
}
