package com.prinonix.speedtest.activity.main.activity.speed;

/**
 * Stateless singleton that passes each error to SpeedFragmentUpdate.consumeError. An argument that
 * is not a Throwable fails the cast.
 */
public final class SpeedThrowableConsumer implements h.a.y.f_2 {
   public static final SpeedThrowableConsumer INSTANCE = new SpeedThrowableConsumer();

   private SpeedThrowableConsumer() {
   }

   @Override
   public final void a(Object error) throws Exception {
      SpeedFragmentUpdate.consumeError((Throwable)error);
   }
}
