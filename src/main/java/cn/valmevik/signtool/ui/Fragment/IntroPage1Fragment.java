/*
 * Shows the first intro page as a static layout. onCreateView inflates fragment_intro_page1
 * without binding any views. onViewCreated calls initViews and then initData, and both have empty
 * bodies.
 */
package cn.valmevik.signtool.ui.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.valmevik.signtool.R;

public class IntroPage1Fragment extends Fragment {


    public IntroPage1Fragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_intro_page1, container, false);

        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // No views are bound here, so onDestroyView has nothing to unbind and only calls through
        // to the superclass.
        initViews();
        initData();
    }

    private void initViews() {

    }

    private void initData() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
