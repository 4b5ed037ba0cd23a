/*
 * Supplies the menu's view by inflating its layout and makes a click on that view start the
 * tutorial activity from the hosting activity.
 */
package com.torvato.hiddencamera.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvato.hiddencamera.R;
import com.torvato.hiddencamera.TutorialActivity;

/**
 * The gallery's menu bar: one button that opens the tutorial.
 */
public class MenuFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// False leaves adding the view to the container to the fragment manager.
		View menu = inflater.inflate(R.layout.menu, container, false);
		menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), TutorialActivity.class));
			}
		});
		return menu;
	}
}
