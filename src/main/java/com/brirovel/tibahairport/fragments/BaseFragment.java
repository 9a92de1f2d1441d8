/*
 * Empty common superclass for the app's fragments; it adds nothing to Fragment.
 */
package com.brirovel.tibahairport.fragments;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment
{

}
