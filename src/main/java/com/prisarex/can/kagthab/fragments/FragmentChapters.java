/*
 * Shows the units of the module passed to newInstance, reading them from DatabaseUtils each time
 * the view is created. Each unit is listed as "module.unit name" through AdapterModules. The
 * module travels as a Serializable argument, so it survives re-creation. A tap replaces the shared
 * container with FragmentTopics for that unit and adds the transaction to the back stack, so Back
 * returns to this list. onResume writes to SidemenuActivity's static toolbar title, which that
 * activity must already have set.
 */
package com.prisarex.can.kagthab.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prisarex.can.kagthab.R;
import com.prisarex.can.kagthab.adapters.AdapterModules;
import com.prisarex.can.kagthab.database.DatabaseUtils;
import com.prisarex.can.kagthab.listeners.OnItemClick;
import com.prisarex.can.kagthab.models.Datum;
import com.prisarex.can.kagthab.models.Datumold;
import com.prisarex.can.kagthab.models.UnitList;
import com.prisarex.can.kagthab.sidemenu.SidemenuActivity;

import java.util.ArrayList;

/**
 * Lists the units (chapters) of one module, read from the local database, as "module.unit name".
 * Tapping a unit opens FragmentTopics.
 */
public class FragmentChapters extends Fragment
{
	private Datum data;

	public static FragmentChapters newInstance(Datum data)
	{
		FragmentChapters fragment = new FragmentChapters();
		Bundle args = new Bundle();
		args.putSerializable("extra_param_result_key", data);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// This fragment must be made through newInstance, because onCreate expects the argument to
		// be there before onCreateView uses data.
		data = (Datum) getArguments().getSerializable("extra_param_result_key");
	}

	@Override
	public void onResume()
	{
		super.onResume();
		SidemenuActivity.toolbarTitle.setText(getResources().getString(R.string.chapters));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_chapters, container, false);
		RecyclerView recyclerView = rootView.findViewById(R.id.recyclerview);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

		// Final so the click handler can index it; positions line up because list gets one row per
		// unit, in the same order.
		final ArrayList<UnitList> unitList = DatabaseUtils.getUnitDetails(getActivity(), data.getId());
		ArrayList<Datumold> list = new ArrayList<Datumold>();
		for (UnitList unit : unitList) {
			Datumold datumold = new Datumold();
			// Module "3" and unit "2" give the row id "3.2".
			datumold.setId(data.getId() + "." + unit.getId());
			datumold.setName(unit.getName());
			list.add(datumold);
		}
		AdapterModules adapter = new AdapterModules(getActivity(), list);
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(new OnItemClick()
		{
			@Override
			public void onItemClick(int position, int id)
			{
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.replace(R.id.container, FragmentTopics.newInstance(unitList.get(position)));
				ft.addToBackStack(FragmentChapters.class.getName());
				ft.commit();
			}
		});
		return rootView;
	}
}
