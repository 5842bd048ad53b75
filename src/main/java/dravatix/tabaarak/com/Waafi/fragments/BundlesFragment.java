/*
 * Inflates the static fragment_bundles layout and returns it unattached, because the fragment's
 * container adds the view itself. The fragment keeps no state.
 */
package dravatix.tabaarak.com.Waafi.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dravatix.tabaarak.com.Waafi.R;

public class BundlesFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bundles, container, false);
    }
}
