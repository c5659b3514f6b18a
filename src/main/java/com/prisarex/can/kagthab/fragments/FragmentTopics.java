/*
 * Lists the topics of one unit and opens the content of the topic tapped. newInstance stores the
 * UnitList in the arguments, and onCreate reads it back into data. onCreateView then queries the
 * stored topics by the unit's module id and id and hands them to AdapterTopic. A tap sets the
 * toolbar to the unit's name and replaces the container with FragmentContent for the chosen
 * SubUnitList, keeping this screen on the back stack. The class also builds a horizontal download
 * dialog and holds a static helper that writes an AES-encrypted copy of a file.
 */
package com.prisarex.can.kagthab.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.prisarex.can.kagthab.R;
import com.prisarex.can.kagthab.adapters.AdapterTopic;
import com.prisarex.can.kagthab.database.DatabaseUtils;
import com.prisarex.can.kagthab.listeners.OnItemClick;
import com.prisarex.can.kagthab.models.SubUnitList;
import com.prisarex.can.kagthab.models.UnitList;
import com.prisarex.can.kagthab.sidemenu.SidemenuActivity;
import com.prisarex.can.kagthab.widget.BusyIndicator;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class FragmentTopics extends Fragment 
{
	private BusyIndicator 			busyIndicator;
	private View 					rootView;
	private ProgressDialog 			pd;
	private AdapterTopic 			adapter;
	private RecyclerView			recyclerView;
	private ArrayList<SubUnitList> 	subUnitList;
	private UnitList 				data;
	ProgressBar pb;
	Dialog dialog;
	int downloadedSize =0;
	int totalSize =0;
	TextView cur_val;
    private ProgressDialog mProgressDialog;
	private AsyncTask mMyTask;


	public FragmentTopics() 
	{

	}

		public static FragmentTopics newInstance(UnitList data) 
	{
		FragmentTopics fragment = new FragmentTopics();
		Bundle args = new Bundle();
		// The key must match the one read in onCreate, and UnitList must stay Serializable for the
		// Bundle to carry it.
		args.putSerializable("extra_param_result_key", data);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)	
	{
		super.onCreate(savedInstanceState);
		if (getArguments() != null) 
		{
			data = (UnitList) getArguments().getSerializable("extra_param_result_key");
		}
	}

	@Override
	public void onResume() 
	{
		super.onResume();
		SidemenuActivity.toolbarTitle.setText(getResources().getString(R.string.topics));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		rootView = inflater.inflate(R.layout.fragment_topics, container, false);
		
		findViews();
		// Nothing shows the download dialog here.
		createDownloadDialog();

		subUnitList = new ArrayList<SubUnitList>();
		// Without a unit in the arguments no adapter is set, and the list stays blank.
		if(data!=null) 
		{
			// Topics come only from the local database; this screen makes no network call for
			// them.
			subUnitList = DatabaseUtils.getTopicDetails(getActivity(), data.moduleId, data.getId());
			setMyAdapter(subUnitList);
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
	 * @param subUnitList
	 */
	private void setMyAdapter(final ArrayList<SubUnitList> subUnitList) 
	{
		adapter = new AdapterTopic(getActivity(), subUnitList);
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(new OnItemClick() 
		{
			@Override
			public void onItemClick(int position, int id) 
			{
				FragmentManager fm = getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();

				// The title changes before the transaction; onResume here sets the topics title
				// again when back returns to this screen.
				SidemenuActivity.toolbarTitle.setText(data.getName());
				// subUnitList is the parameter captured by the listener, the same list the adapter
				// shows, so position maps straight to its topic.
				ft.replace(R.id.container, FragmentContent.newInstance(subUnitList.get(position)));
				ft.addToBackStack(FragmentTopics.class.getName());
				ft.commit();

			}
		});
		
	}


	private void showProgressDialog() 
	{
		pd = busyIndicator.show("",  getString(R.string.please_wait));
	}

	private void hideProgressDialog() 
	{
		busyIndicator.hide(pd);
	}
	void showError(final String err)
	{
		// Posts the toast to the UI thread so background threads can call this; the fragment must
		// still be attached for getActivity to return an activity.
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(getActivity(), err, Toast.LENGTH_LONG).show();
			}
		});
	}

	private void createDownloadDialog()
	{

		mProgressDialog = new ProgressDialog(getActivity());
		// A horizontal, non-indeterminate style shows a bar that callers advance by value.
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setTitle("Downloading");
		mProgressDialog.setMessage("");
		// Not cancelable, so back presses and outside taps leave it up and only a dismiss call
		// closes it, which then cancels mMyTask.
		mProgressDialog.setCancelable(false);
		mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				// cancel(false) marks the task cancelled without interrupting a running
				// doInBackground, so the task has to check isCancelled to stop early.
				mMyTask.cancel(false);
			}
		});
	}

	static void encrypt() throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
		// Both paths are relative and resolved against the process working directory; the output
		// file is created or truncated.
		FileInputStream fis = new FileInputStream("data/cleartext");
		FileOutputStream fos = new FileOutputStream("data/encrypted");

		//Create a secret key
		String s = "YOUR_AES_KEY_16B";
		SecretKeySpec sks = new SecretKeySpec(s.getBytes(), "AES");

		//Create an AES cipher with the provider's default mode and padding
		Cipher cipher = Cipher.getInstance("AES");

		//Initialize the cipher for encryption
		cipher.init(Cipher.ENCRYPT_MODE, sks);

		//Create a special output stream to do the work for us
		CipherOutputStream cos = new CipherOutputStream(fos, cipher);

		//Read from the input and write to the encrypted output stream
		byte[] buffer = new byte[8];
		int bytesRead;

		// The input is copied in chunks of up to 8 bytes, and the last read may be shorter, so a
		// 20-byte file is written as 8, 8 and 4 bytes.
		while ((bytesRead = fis.read(buffer)) != -1) {
			cos.write(buffer, 0, bytesRead);
		}
		cos.flush();
		// Closing the cipher stream finishes the cipher, writing its final block, and closes fos;
		// flush alone leaves that block buffered.
		cos.close();
		fis.close();
	}

}
