package com.velroro.www.concretemixdesign.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.velroro.www.concretemixdesign.R;
import com.velroro.www.concretemixdesign.utilities.AppRater;

/**
 * Third tab: the rating and feedback card.
 */
public class MoreFragment extends Fragment {
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_more, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // By now the card is in the activity's window, where AppRater looks it up. Without an
        // editor, rating from here stores no opt-out.
        AppRater.loadRateCard(requireActivity(), null);
    }
}
