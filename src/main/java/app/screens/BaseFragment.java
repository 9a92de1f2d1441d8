package app.screens;

import androidx.fragment.app.Fragment;

/**
 * Base class of the screen fragments.
 */
public class BaseFragment extends Fragment {}
