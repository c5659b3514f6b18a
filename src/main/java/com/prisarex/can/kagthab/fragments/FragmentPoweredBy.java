/*
 * Shows a fixed powered-by screen by inflating its layout; it keeps no state and reads nothing
 * from the empty arguments Bundle.
 */
package com.prisarex.can.kagthab.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prisarex.can.kagthab.R;

public class FragmentPoweredBy extends Fragment 
{
    public static FragmentPoweredBy newInstance() 
    {
        FragmentPoweredBy fragment = new FragmentPoweredBy();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Android re-creates fragments through a public no-argument constructor, so this one has to
     * stay.
     */
    public FragmentPoweredBy()
    {

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getArguments();
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_powered_by, container, false);
    }
}
