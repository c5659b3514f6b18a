/*
 * Lists crop-advisory modules and opens the chapters of the one tapped. onCreateView chooses where
 * the data comes from. When the Lang_ID_changed preference is set, it deletes the stored index,
 * clears the flag and fetches the index for the current Lang_ID. Otherwise it reads the stored
 * index and fetches only when the database reports empty. callModuleAPI parses the reply with
 * Gson, stores it and records update_date. It then hands the Datum list to setMyAdapter, which
 * turns each item into a Datumold row for AdapterModules, so a tapped position selects the Datum
 * passed to FragmentChapters.
 */
package com.prisarex.can.kagthab.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prisarex.can.kagthab.R;
import com.prisarex.can.kagthab.adapters.AdapterModules;
import com.prisarex.can.kagthab.database.DatabaseUtils;
import com.prisarex.can.kagthab.listeners.OnItemClick;
import com.prisarex.can.kagthab.models.Datum;
import com.prisarex.can.kagthab.models.Datumold;
import com.prisarex.can.kagthab.models.IndexResponseModel;
import com.prisarex.can.kagthab.network.APIUtils;
import com.prisarex.can.kagthab.preferences.PreferenceHelper;
import com.prisarex.can.kagthab.sidemenu.SidemenuActivity;
import com.prisarex.can.kagthab.utilities.Utilities;
import com.prisarex.can.kagthab.widget.BusyIndicator;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentModule extends Fragment 
{
	private BusyIndicator 	busyIndicator;
	private View 			rootView;
	private ProgressDialog 	pd;
	private AdapterModules adapter;
	private RecyclerView	recyclerView;
	/**
	 * indexList holds the source Datum items and list holds their display copies in the same
	 * order, which the click handler relies on to map a row back to its Datum.
	 */
	private ArrayList<Datum> indexList;
	private  	ArrayList<Datumold>	list;
	
	public static FragmentModule newInstance() 
	{
		FragmentModule fragment = new FragmentModule();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getArguments();
	}
	
	
	@Override
	public void onResume()
	{
		super.onResume();
		// toolbarTitle is a static view on SidemenuActivity, so each return to this screen,
		// including through the back stack, resets the title that a row tap changed.
		SidemenuActivity.toolbarTitle.setText(getResources().getString(R.string.crop_advisory));
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		rootView = inflater.inflate(R.layout.fragment_module, container, false);
		
		findViews();
		
		// Both lists are created anew with each view, so a view recreated from the back stack does
		// not append rows to the previous ones.
		indexList = new ArrayList<Datum>();
		list 	  = new ArrayList<>();
		// Check is content empty or status changed or not
		if (PreferenceHelper.getBooleanPreferenceValue(getActivity(), "Lang_ID_changed")) 
		{
			DatabaseUtils.deleteIndex(getActivity());
			String langId = PreferenceHelper.getStringPreferenceValue(getActivity(), "Lang_ID");
			// The flag is cleared before the reply arrives, so this branch runs once per language
			// change even if the fetch fails; a later visit then follows whatever isEmpty reports.
			PreferenceHelper.setPreferenceValue(getActivity(), "Lang_ID_changed", false);
			callModuleAPI(langId);
		} 
		else 
		{
			if (!DatabaseUtils.isEmpty(getActivity())) 
			{
				indexList = DatabaseUtils.getModuleDetails(getActivity());
				setMyAdapter(indexList);
			} 
			else 
			{ 
				String langId = PreferenceHelper.getStringPreferenceValue(getActivity(), "Lang_ID");
				callModuleAPI(langId);
			}
		}
		
		return rootView;
	}
	
	

	/**
	 * Initialises the views
	 */
	private void findViews() 
	{
		busyIndicator = new BusyIndicator(getActivity());
		
		recyclerView = rootView.findViewById(R.id.recyclerview);
		recyclerView.setHasFixedSize(true);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
	}
	
	/**
	 * Sets adapter according to index data
	 * @param indexList
	 */
	private void setMyAdapter(final ArrayList<Datum> indexList) 
	{
		for (int i = 0; i < indexList.size(); i++) {
			Datumold datumold = new Datumold();
			// The id is shown with a trailing dot, so an id of 4 appears as "4.".
			datumold.setId(indexList.get(i).getId() + ".");
			datumold.setName(indexList.get(i).getName());
			list.add(datumold);
		}

		adapter = new AdapterModules(getActivity(), list);
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(new OnItemClick() 
		{
			@Override
			public void onItemClick(int position, int id)
			{
				SidemenuActivity.toolbarTitle.setText(getResources().getString(R.string.chapters));
				FragmentManager fm = getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				// position indexes indexList directly, which holds because list was filled from it
				// in the same order.
				ft.replace(R.id.container, FragmentChapters.newInstance(indexList.get(position)));
				// Adding to the back stack lets back return here, which recreates this view and
				// runs onResume again.
				ft.addToBackStack(FragmentModule.class.getName());
				ft.commit();
			}
		});
	}
	
	/**
	 * Call service to get the module index
	 * @param language
	 */
	private void callModuleAPI(String language) 
	{
		showProgressDialog();
		// enqueue runs the request off the main thread and later delivers onResponse or onFailure
		// on it, so the indicator shown first stays up until one of them hides it.
		final Call<ResponseBody> call = APIUtils.getAPIInterface().getIndex("YOUR_API_KEY", language);
		call.enqueue(new Callback<ResponseBody>() 
		{
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
			{
				// A screen left before the reply has no activity to show or store it in.
				if (!isAdded())
					return;
				try 
				{
					final Gson gson = new Gson();
					final IndexResponseModel model = gson.fromJson(response.body().string(), IndexResponseModel.class);
					if (model != null && model.getData() != null && model.getData().size() > 0) 
					{
						// Storing the index lets later visits read it from the database instead of
						// the network.
						DatabaseUtils.insertIndex(getActivity(), model, "NA");
						PreferenceHelper.setPreferenceValue(getActivity(), "update_date", Utilities.getCurrentDate());
						indexList = model.getData();
						setMyAdapter(indexList);
						hideProgressDialog();
					} 
					else 
					{
						hideProgressDialog();
						// A missing or empty data list is reported as content not yet available
						// rather than as an error.
						Utilities.showToast(getActivity(), getResources().getString(R.string.coming_soon));
					}
				} 
				catch (Exception e) 
				{
					// An error status (no body) or a reply that is not JSON ends here too.
					e.printStackTrace();
					hideProgressDialog();
					Utilities.showToast(getActivity(), getResources().getString(R.string.somthing_worng));
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) 
			{
				if (!isAdded())
					return;
				Log.e("onFailure", "" + t.toString());
				// Retrofit reports network and I/O failures as IOException, which get a
				// connectivity hint; any other throwable gets the generic message.
				if (t instanceof IOException) 
				{
					Utilities.showToast(getActivity(), "Please check your network connection and try again.");
				} 
				else 
				{
					Utilities.showToast(getActivity(), getResources().getString(R.string.somthing_worng));
				}
				hideProgressDialog();
			}
		});
	}

	

	/**
	 * Show progress dialog
	 */
	private void showProgressDialog() 
	{
		// Each call replaces pd, so hideProgressDialog dismisses the dialog shown last.
		pd = busyIndicator.show("", getString(R.string.please_wait));
	}

	/**
	 * Hides progress dialog
	 */
	private void hideProgressDialog() 
	{
		busyIndicator.hide(pd);
	}


}
