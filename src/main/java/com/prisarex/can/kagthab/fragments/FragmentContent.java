/*
 * Displays one topic's content in a text view. The SubUnitList comes from the Serializable
 * argument that newInstance stores and onCreate reads back, so the text survives re-creation
 * without a database query. The topic must come through newInstance, since onCreate expects that
 * argument; a null content leaves the text view empty.
 */
package com.prisarex.can.kagthab.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisarex.can.kagthab.R;
import com.prisarex.can.kagthab.models.SubUnitList;

/**
 * Shows the content of one topic.
 */
public class FragmentContent extends Fragment
{
	private SubUnitList data;

	public static FragmentContent newInstance(SubUnitList data)
	{
		FragmentContent fragment = new FragmentContent();
		Bundle args = new Bundle();
		args.putSerializable("extra_param_result_key", data);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		data = (SubUnitList) getArguments().getSerializable("extra_param_result_key");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_content, container, false);
		((TextView) rootView.findViewById(R.id.tvContent)).setText(data.getContent());
		return rootView;
	}
}
