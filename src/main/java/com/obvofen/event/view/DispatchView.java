package com.obvofen.event.view;

import java.util.ArrayList;
import java.util.HashMap;

import android.content.Context;

/**
 * Event bus of the app: an event goes to every listener registered for its name, with the context
 * set on this dispatcher. An event with no listener does nothing.
 */
public class DispatchView {

	public interface Listener {
		void onEvent(Context context, Object... args);
	}

	private static final HashMap<String, ArrayList<Listener>> LISTENERS = new HashMap<String, ArrayList<Listener>>();
	private Context mContext;

	public static void addListener(String name, Listener listener) {
		synchronized (LISTENERS) {
			ArrayList<Listener> listeners = LISTENERS.get(name);
			if (listeners == null) {
				listeners = new ArrayList<Listener>();
				LISTENERS.put(name, listeners);
			}
			listeners.add(listener);
		}
	}

	public void setContext(Context context) {
		mContext = context;
	}

	public void dispatchEvent(String name, Object... args) {
		ArrayList<Listener> listeners;
		synchronized (LISTENERS) {
			listeners = LISTENERS.get(name);
			if (listeners == null) {
				return;
			}
			listeners = new ArrayList<Listener>(listeners);
		}
		for (Listener listener : listeners) {
			listener.onEvent(mContext, args);
		}
	}
}
