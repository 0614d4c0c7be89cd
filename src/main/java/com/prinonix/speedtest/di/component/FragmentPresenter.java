/*
 * Passes a SpeedFragmentUpdate to a fresh SpeedFragmentUpdate_MembersInjector, which fills that
 * fragment's injected members.
 */
package com.prinonix.speedtest.di.component;

import com.prinonix.speedtest.activity.main.activity.speed.SpeedFragmentUpdate;
import com.prinonix.speedtest.activity.main.activity.speed.SpeedFragmentUpdate_MembersInjector;

/**
 * Injects the fragment's presenter, made by SpeedPresenterFactory.
 */
public class FragmentPresenter {
    public void setView(SpeedFragmentUpdate view) {
        new SpeedFragmentUpdate_MembersInjector().injectMembers(view);
    }
}
