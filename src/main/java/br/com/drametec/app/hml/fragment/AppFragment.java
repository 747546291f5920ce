/*
 * Fragment base requiring each subclass to implement onBackPressed, returning a boolean.
 */
package br.com.drametec.app.hml.fragment;

import androidx.fragment.app.Fragment;

public abstract class AppFragment extends Fragment
{
    public abstract boolean onBackPressed();
}
