/*
 * Lists content changed on the server since the stored update date and applies those changes on
 * request. onCreateView cancels the app's notifications. When update_date is set and the
 * UPDATE_AVAILABLE flag is true, it fetches the change list into notificationResponseModel and
 * shows it as text; otherwise it shows the empty view. The update button fetches the module index,
 * stores it, advances update_date and then calls update. update resets the download status of each
 * changed topic, clears the flag and leaves the screen, and it reads notificationResponseModel, so
 * the change list has to be fetched first.
 */
package com.prisarex.can.kagthab.fragments;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisarex.can.kagthab.R;
import com.prisarex.can.kagthab.database.DatabaseUtils;
import com.prisarex.can.kagthab.models.IndexResponseModel;
import com.prisarex.can.kagthab.models.NotificationResponseModel;
import com.prisarex.can.kagthab.models.Subunitdatum;
import com.prisarex.can.kagthab.network.APIUtils;
import com.prisarex.can.kagthab.preferences.PreferenceHelper;
import com.prisarex.can.kagthab.utilities.Utilities;
import com.prisarex.can.kagthab.widget.BusyIndicator;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentUpdate extends Fragment 
{
	private View 					rootView;
	private ProgressDialog 			pd;
	private BusyIndicator 			busyIndicator;
	private TextView mTvUpdate;
	private Button 							btnUpdate;
	/**
	 * Date string read from preferences on each view creation and sent with the change-list
	 * request.
	 */
	private String 							updatesDate;
	NotificationResponseModel 				notificationResponseModel;
	private boolean 						isIndexUpdated;
	private RelativeLayout					rlContent;
	private TextView 						tvEmptyView;

	public static FragmentUpdate newInstance() 
	{
		FragmentUpdate fragment = new FragmentUpdate();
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
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.fragment_update, container, false);

		// An empty date leads to the empty view even when an update is flagged.
		updatesDate=PreferenceHelper.getStringPreferenceValue(getActivity(), "update_date");

		findViews();
		clearNotification();

		// Fetch the list of updates only when an update is flagged
		if (!TextUtils.isEmpty(updatesDate) && PreferenceHelper.getBooleanPreferenceValue(getActivity(), "UPDATE_AVAILABLE"))
		{
			callGetNotificationAPI();
		}
		else
		{
			showEmptyView();
		}

		btnUpdate.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				callModuleAPI();
			}
		});

		return rootView;
	}

	private void isIndexUpdated()
	{
		// The flag ends true at the first entry of type Module or Unit, ignoring case, and false
		// when the last entry checked is anything else: types [Subunit, unit] give true, [Subunit]
		// gives false, and an empty list leaves the old value.
		for (int i = 0; i < notificationResponseModel.getData().size(); i++)
		{
			String type = notificationResponseModel.getData().get(i).getType();
			if (type.equalsIgnoreCase("Module") || type.equalsIgnoreCase("Unit"))
			{
				isIndexUpdated = true;
				break;
			} 
			else
			{
				isIndexUpdated = false;
			}
		}
	}

	/**
	 * Cancels notification
	 */
	private void clearNotification() {
		NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(
				Context.NOTIFICATION_SERVICE);
		// cancelAll removes every notification this app has posted, since the user is now on the
		// updates screen.
		notificationManager.cancelAll();
	}

	/**
	 * Find Views Of XML
	 */
	private void findViews() 
	{
		busyIndicator = new BusyIndicator(getActivity());
		mTvUpdate = rootView.findViewById(R.id.tvUpdates);
		btnUpdate = rootView.findViewById(R.id.btnUpdate);
		rlContent = rootView.findViewById(R.id.rlContent);
		tvEmptyView = rootView.findViewById(R.id.tvEmptyView);
	}


	/**
	 * update data based on notification response
	 */
	private void update() 
	{
		for (int i = 0; i < notificationResponseModel.getData().size(); i++)
		{
			String type = notificationResponseModel.getData().get(i).getType();
			// Module and Unit entries are skipped here; the index was re-inserted just before this
			// runs.
			if (type.equalsIgnoreCase("Subunit")) 
			{
				// Each Subunit entry's module, unit and subunit ids are passed with false as the
				// topic's download status.
				DatabaseUtils.updateTopicDownloadStatus(getActivity(),
														notificationResponseModel.getData().get(i).getModuleID(),
														notificationResponseModel.getData().get(i).getUnitID(),
														notificationResponseModel.getData().get(i).getSubUnitID(), false);
			}
		}
		
		Utilities.showToast(getActivity(), getResources().getString(R.string.updated));

		// Clear the update flag
		PreferenceHelper.setPreferenceValue(getActivity(), "UPDATE_AVAILABLE", false);
		// The flag is cleared before leaving, so a later visit shows the empty view until an
		// update is flagged again.
		getActivity().onBackPressed();
	}

	/**
	 * Call service to get notification content
	 */
	private void callGetNotificationAPI() 
	{
		showProgressDialog();
		String langId = PreferenceHelper.getStringPreferenceValue(getActivity(), "Lang_ID");
		// Runs only when updatesDate is non-empty, which onCreateView checks first.
		final Call<ResponseBody> call = APIUtils.getAPIInterface().getNotification(updatesDate, "YOUR_API_KEY",langId);
		call.enqueue(new Callback<ResponseBody>()
		{
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) 
			{
				if (!isAdded())
					return;
				try 
				{
					final Gson gson = new Gson();
					notificationResponseModel = gson.fromJson(response.body().string(), NotificationResponseModel.class);
					// A null model or an empty data list both lead to the empty view.
					if (notificationResponseModel != null && notificationResponseModel.getData().size() > 0) 
					{
						String updatedFiles = "";
						for (int i = 0; i < notificationResponseModel.getData().size(); i++) 
						{
							// Ids are joined with dots and null parts are skipped: module 2, unit
							// 5, subunit 1 gives "2.5.1", a null unit gives "2.1", and each entry
							// adds a line such as "- 2.5.1 Name".
							String id = "";
							Subunitdatum data = notificationResponseModel.getData().get(i);
							if(data.getModuleID()!=null)
								id = id + data.getModuleID();
							if(data.getUnitID()!=null)
								id = id +"."+ data.getUnitID();
							if(data.getSubUnitID()!=null)
								id = id +"."+ data.getSubUnitID();

							updatedFiles = updatedFiles + "- " + id + " " + notificationResponseModel.getData().get(i).getName() + "\n";
						}

						// showContent runs before the text is set, swapping the empty view for the
						// content area.
						showContent();
						mTvUpdate.setText(updatedFiles);
					} 
					else 
					{
						showEmptyView();
					}
				} 
				catch (Exception e)
				{
					e.printStackTrace();
					Utilities.showToast(getActivity(), getResources().getString(R.string.somthing_worng));
				}
				// This sits after the try and catch, so the indicator is hidden on success, on
				// empty data and on parse errors alike.
				hideProgressDialog();
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) 
			{
				if (!isAdded())
					return;
				// Retrofit reports network and I/O failures as IOException, which get the
				// connectivity hint; other throwables get the generic message.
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
	 * Call service to get the module index
	 */
	private void callModuleAPI() 
	{
		showProgressDialog();
		String langId = PreferenceHelper.getStringPreferenceValue(getActivity(), "Lang_ID");
		final Call<ResponseBody> call = APIUtils.getAPIInterface().getIndex("YOUR_API_KEY",langId);
		call.enqueue(new Callback<ResponseBody>()
		{
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) 
			{
				if (!isAdded())
					return;
				try 
				{
					final Gson gson = new Gson();
					final IndexResponseModel model = gson.fromJson(response.body().string(), IndexResponseModel.class);
					if (model != null && model.getData() != null && model.getData().size() > 0) 
					{
						// The whole index is re-inserted before update runs, so the database holds
						// the new index by the time download statuses are reset.
						DatabaseUtils.insertIndex(getActivity(), model,"NA");
						// The date advances only once the update is applied, so changes stay listed until then.
						PreferenceHelper.setPreferenceValue(getActivity(), "update_date",Utilities.getCurrentDate());
						update();
					} 
					else 
					{
						// A missing or empty index is an error here, and update is not called, so
						// UPDATE_AVAILABLE stays set.
						Utilities.showToast(getActivity(), getResources().getString(R.string.somthing_worng));
					}
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					Utilities.showToast(getActivity(), getResources().getString(R.string.somthing_worng));
				}
				hideProgressDialog();
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t)
			{
				if (!isAdded())
					return;
				Log.e("onFailure", "" + t.toString());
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

	private void showProgressDialog()
	{
		// Each call replaces pd, so hideProgressDialog dismisses the dialog shown last.
		pd = busyIndicator.show("",  getString(R.string.please_wait));
	}

	private void hideProgressDialog() 
	{
		busyIndicator.hide(pd);
	}

	/**
	 * showEmptyView and showContent set the two views to opposite states, so exactly one is
	 * visible.
	 */
	private void showEmptyView()
	{
		rlContent.setVisibility(View.GONE);
		tvEmptyView.setVisibility(View.VISIBLE);
	}

	private void showContent()
	{
		rlContent.setVisibility(View.VISIBLE);
		tvEmptyView.setVisibility(View.GONE);
	}
}
