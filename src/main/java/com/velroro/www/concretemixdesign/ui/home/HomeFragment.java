package com.velroro.www.concretemixdesign.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.velroro.www.concretemixdesign.R;
import com.velroro.www.concretemixdesign.activities.ActivityIntro;
import com.velroro.www.concretemixdesign.activities.ActivityMain;
import com.velroro.www.concretemixdesign.utilities.EigenUtilities;

import java.util.ArrayList;

/**
 * First tab: the way into the calculators, and the projects saved on the IS Code screen. Choosing
 * a project opens the IS Code screen with its inputs.
 */
public class HomeFragment extends Fragment {
    private ListView savedProjects;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        root.findViewById(R.id.open_calculators).setOnClickListener(
                v -> startActivity(new Intent(getActivity(), ActivityIntro.class)));

        savedProjects = root.findViewById(R.id.saved_projects);
        savedProjects.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(getActivity(), ActivityMain.class);
            intent.putExtra("loadProject", (String) parent.getItemAtPosition(position));
            startActivity(intent);
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on every return, so a project saved meanwhile is listed.
        ArrayList<String> names = EigenUtilities.getStringArrayPref(requireContext(), "urls");
        savedProjects.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, names));
    }
}
