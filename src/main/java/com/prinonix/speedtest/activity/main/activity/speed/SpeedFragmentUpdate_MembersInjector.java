/*
 * Dagger members injector that sets each SpeedFragmentUpdate's speedPresenter field directly to a
 * new SpeedPresenter taken from SpeedPresenterFactory.newInstance.
 */
package com.prinonix.speedtest.activity.main.activity.speed;

public final class SpeedFragmentUpdate_MembersInjector implements dagger.MembersInjector<SpeedFragmentUpdate> {
   @Override
   public void injectMembers(SpeedFragmentUpdate fragment) {
      // A separate presenter is created on every call, so injecting the same fragment twice
      // replaces its presenter.
      injectSpeedPresenter(fragment, SpeedPresenterFactory.newInstance());
   }

   public static void injectSpeedPresenter(SpeedFragmentUpdate fragment, SpeedPresenter presenter) {
      fragment.speedPresenter = presenter;
   }
}
