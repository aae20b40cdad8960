/*
 * Template for fragments: onCreateView inflates and binds, onViewCreated calls setUp once the view
 * exists, and onDestroyView unbinds. Bound fields are therefore valid only between those points.
 */
package com.quaveza.voicechangepro.freesoundeffects.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Inflates getLayoutId, binds the views and calls setUp once the view exists.
 */
public abstract class BaseFragment extends Fragment {

    private Unbinder mUnbinder;

    protected abstract int getLayoutId();

    protected abstract void setUp(View view);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUp(view);
    }

    public BaseActivity getBaseActivity() {
        // Casts the host, so a host that is not a BaseActivity throws ClassCastException, and a
        // detached fragment gets null.
        return (BaseActivity) getActivity();
    }

    public void onError(int resId) {
        // Delegates to the host's toast, so it needs an attached BaseActivity.
        getBaseActivity().onError(resId);
    }

    @Override
    public void onDestroyView() {
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        super.onDestroyView();
    }
}
