/*
 * Casts each error it receives to Throwable and hands it to
 * SpeedFragmentUpdate.consumeErrorQuietly, through one shared RxJava consumer instance.
 */
package com.prinonix.speedtest.activity.main.activity.speed;

public final class SpeedErrorConsumer implements io.reactivex.functions.Consumer<Object> {
   public static final SpeedErrorConsumer INSTANCE = new SpeedErrorConsumer();

   private SpeedErrorConsumer() {
   }

   @Override
   public final void accept(Object error) throws Exception {
      SpeedFragmentUpdate.consumeErrorQuietly((Throwable)error);
   }
}
