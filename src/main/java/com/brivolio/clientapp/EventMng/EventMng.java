/*
 * Keeps one process-wide list of named events and, on FireEvent, notifies each registered event
 * whose name matches exactly. Events are held by weak references, so an event fires only while its
 * owner still holds it. Collected entries are skipped but stay in the list.
 */
package com.brivolio.clientapp.EventMng;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class EventMng {

	private static EventMng mInstance = null;

	public static EventMng getInstance(Context aContext) {

		if (mInstance == null) {
			mInstance = new EventMng(aContext);
		}

		return mInstance;
	}

	private EventMng(Context aContext) {
		mContext = aContext;
		mEventList = new ArrayList<WeakReference<MyEvent>>();
	}

	public synchronized void AddEvent(MyEvent aEvent) {

		mEventList.add(new WeakReference<MyEvent>(aEvent));
	}

	public synchronized void FireEvent(String aEventName) {

		for (WeakReference<MyEvent> aWeakReference : mEventList) {

			// One strong copy, so the event can't be collected between the check and its use
			MyEvent event = aWeakReference.get();
			if (event != null) {

				if (event.GetName().contentEquals(aEventName)) {

					event.Notify();
				}
			}
		}

	}

	private Context mContext = null;

	private ArrayList<WeakReference<MyEvent>> mEventList = null;

}
