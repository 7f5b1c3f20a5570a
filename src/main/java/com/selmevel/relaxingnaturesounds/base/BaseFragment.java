package com.selmevel.relaxingnaturesounds.base;

import androidx.fragment.app.Fragment;

import java.util.Observer;

/**
 * Fragments that register themselves with the app's observables; each one implements update.
 */
public abstract class BaseFragment extends Fragment implements Observer {
}
