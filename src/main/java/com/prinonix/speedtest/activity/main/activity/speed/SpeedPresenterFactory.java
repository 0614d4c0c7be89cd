/*
 * Dagger factory whose get and static newInstance both build a new SpeedPresenter on every call.
 */
package com.prinonix.speedtest.activity.main.activity.speed;

public final class SpeedPresenterFactory implements dagger.internal.Factory<SpeedPresenter> {
   @Override
   public SpeedPresenter get() {
      return newInstance();
   }

   public static SpeedPresenter newInstance() {
      return new SpeedPresenter();
   }
}
