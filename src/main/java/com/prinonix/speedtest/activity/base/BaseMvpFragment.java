/*
 * Template for presenter-driven fragments. onCreateView inflates getLayoutId(), passes a new
 * FragmentPresenter to attachView so the subclass can have its members injected, and only then
 * calls attachPresenter, so injection is done before attaching. onDestroyView calls
 * detachPresenter, pairing one attach with one detach per view lifetime.
 */
package com.prinonix.speedtest.activity.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.prinonix.speedtest.di.component.FragmentPresenter;

/**
 * Inflates getLayoutId(), has the presenter injected through attachView, then attaches it. The
 * presenter is detached with the view.
 */
public abstract class BaseMvpFragment extends Fragment {
    protected abstract int getLayoutId();

    protected abstract void attachView(FragmentPresenter fragmentPresenter);

    protected abstract void attachPresenter();

    protected abstract void detachPresenter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        attachView(new FragmentPresenter());
        attachPresenter();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        detachPresenter();
    }
}
