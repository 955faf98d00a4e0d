/*
 * Base class for fragments hosted by an AndroidLauncher. A static launcher reference is shared by
 * all of them and counted through attach and detach. The class offers helpers that post work to
 * the main looper through a per-fragment Handler, or to the launcher's GL thread, and it passes
 * back presses to the launcher.
 */
package com.brinedor.solitaire.android.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Handler;
import android.os.Message;

import com.brinedor.solitaire.android.AndroidLauncher;

public class BaseFragment extends Fragment {
	
	/**
	 * Set in onAttach or lazily by the runOnUIThread methods; while it stays null with no activity
	 * available, posted actions are dropped.
	 */
	private Handler handler = null;
	/**
	 * Static, so every BaseFragment sees the launcher that attached most recently.
	 */
	private static AndroidLauncher parentActivity = null;
	/** How many fragments are attached to an AndroidLauncher. */
	private static int attachedCount = 0;
	
	public static AndroidLauncher getParentActivity()
	{
		return parentActivity;
	}
	
	@Override
	public void onAttach(Activity activity) {
		handler = new Handler(activity.getMainLooper());
		// Only launcher hosts are counted, matching the instanceof check in onDetach so
		// attachedCount stays balanced.
		if(activity != null && activity instanceof AndroidLauncher)
		{
			parentActivity = (AndroidLauncher)activity;
			attachedCount++;
		}
		
		super.onAttach(activity);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// The shared reference is cleared once no fragment is attached to a launcher, so isEnable
		// and runOnGLThread do nothing until another fragment attaches.
		if(getActivity() instanceof AndroidLauncher && --attachedCount == 0)
			parentActivity = null;
	}
	
	public boolean isEnable()
	{
		return parentActivity != null;
	}
	
	
	public void runOnGLThread(Runnable action)
	{
		if(getParentActivity() != null)
		{
			getParentActivity().runOnGLThread(action);
		}
	}
	
	
	/**
	 * The action is always queued, never run inline, even when called on the main thread.
	 */
	public void runOnUIThread(Runnable action) {
		if (handler == null)	{
			if (getActivity() != null) {
				handler = new Handler(getActivity().getMainLooper());
			}
		}
		if (handler != null) {
			handler.post(action);
		}
	}
	
	/**
	 * Queued like runOnUIThread but held back by delayMillis, e.g. 500 runs about half a second
	 * later.
	 */
	public void runOnUIThreadWithDelay(Runnable action, int delayMillis) {
		if (handler == null)	{
			if (getActivity() != null) {
				handler = new Handler(getActivity().getMainLooper());
			}
		}
		if (handler != null) {
			handler.postDelayed(action, delayMillis);
		}
	}
	
	public void handleMessage(Message msg){
		
	}
	
	public String getFragmentTag()
	{
		return "BaseFragment";
	}
	
	    /**
	     * Subclasses that keep pending work do it before calling this, since the launcher then
	     * moves away from the fragment.
	     */
	    public void onBackPressed() {
	        getParentActivity().onFragmentBack(this);
	    }
	 
	 public static enum NewGameType {
		 new_game, winning, replay, continue_game;
	 }
}
