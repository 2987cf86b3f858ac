/*
 * Lists the article headings from the description_heading array. A tap starts ActivityDescription
 * with the tapped position as the string extra "callFrom", so the item at position 4 sends "4".
 */
package com.velroro.www.concretemixdesign.ui.blogposts;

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
import com.velroro.www.concretemixdesign.activities.ActivityDescription;

/**
 * Second tab: the app's articles, the description_heading items; each opens its text.
 */
public class BlogFragment extends Fragment {
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is itself cast and returned, so fragment_blog must have a ListView as
        // its root; HomeTest reads the tab's view the same way.
        ListView articles = (ListView) inflater.inflate(R.layout.fragment_blog, container, false);
        articles.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.description_heading)));
        articles.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(getActivity(), ActivityDescription.class);
            intent.putExtra("callFrom", String.valueOf(position));
            startActivity(intent);
        });
        return articles;
    }
}
