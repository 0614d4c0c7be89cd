package com.prinonix.speedtest.activity.main.activity.speed;

/**
 * Stateless singleton that passes each error to SpeedFragmentUpdate.consumeErrorQuietly.
 * Non-Throwable input fails the cast.
 */
public final class SpeedErrorConsumer implements h.a.y.f_2 {
   public static final SpeedErrorConsumer INSTANCE = new SpeedErrorConsumer();

   private SpeedErrorConsumer() {
   }

   @Override
   public final void a(Object error) throws Exception {
      SpeedFragmentUpdate.consumeErrorQuietly((Throwable)error);
   }
}
