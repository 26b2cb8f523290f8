package com.obvofen.helper;

import java.util.ArrayList;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvofen.MainActivity;
import com.obvofen.config.Rconfig;

/**
 * Navigation between screens: the main "container" of MainActivity with the back stack, popups
 * for small forms, and the tablet detail's own sub container.
 */
public class HelperData {
	private static final ArrayList<DialogFragment> sPopups = new ArrayList<DialogFragment>();

	public static void replaceFragment(Fragment fragment) {
		FragmentTransaction ft = beginTransaction();
		ft.replace(Rconfig.id("container"), fragment);
		ft.addToBackStack(null);
		ft.commit();
	}

	public static void addFragment(Fragment fragment) {
		FragmentTransaction ft = beginTransaction();
		ft.add(Rconfig.id("container"), fragment);
		ft.addToBackStack(null);
		ft.commit();
	}

	private static FragmentTransaction beginTransaction() {
		FragmentTransaction ft = MainActivity.fragmentManager.beginTransaction();
		ft.setCustomAnimations(Rconfig.getId("in_from_right", "anim"),
				Rconfig.getId("out_to_left", "anim"),
				Rconfig.getId("in_from_left", "anim"),
				Rconfig.getId("out_to_right", "anim"));
		return ft;
	}

	/** Adds the fragment into the tablet detail's "container_sub" through that detail's child manager. */
	public static void addFragmentSub(Fragment fragment, FragmentManager childManager) {
		childManager.beginTransaction()
				.replace(Rconfig.id("container_sub"), fragment).commit();
	}

	/** Shows the fragment in a dialog over the current screen. */
	public static void showPopup(Fragment fragment) {
		Popup popup = new Popup();
		popup.mContent = fragment;
		sPopups.add(popup);
		popup.show(MainActivity.fragmentManager, null);
	}

	/** Closes the top popup, or else the top screen of the back stack. */
	public static void popBackStack() {
		if (!sPopups.isEmpty()) {
			popFragmentDialog();
		} else {
			MainActivity.fragmentManager.popBackStack();
		}
	}

	/** Closes the top popup. */
	public static void popFragmentDialog() {
		if (!sPopups.isEmpty()) {
			sPopups.remove(sPopups.size() - 1).dismissAllowingStateLoss();
		}
	}

	/** Closes every popup. */
	public static void removeDialog() {
		while (!sPopups.isEmpty()) {
			popFragmentDialog();
		}
	}

	/** The dialog of a popup; its content is a child fragment. */
	public static class Popup extends DialogFragment {
		private Fragment mContent;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			FrameLayout frame = new FrameLayout(inflater.getContext());
			frame.setId(Rconfig.id("popup_content"));
			if (mContent != null && savedInstanceState == null) {
				getChildFragmentManager().beginTransaction()
						.add(frame.getId(), mContent).commit();
			}
			return frame;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// a popup the system re-creates is open again
			if (savedInstanceState != null) {
				sPopups.add(this);
			}
		}

		@Override
		public void onDestroy() {
			sPopups.remove(this);
			super.onDestroy();
		}
	}
}
