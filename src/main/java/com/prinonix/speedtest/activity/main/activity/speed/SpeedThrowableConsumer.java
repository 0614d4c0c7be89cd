/*
 * Casts each received object to Throwable and passes it to SpeedFragmentUpdate.consumeError,
 * through one shared RxJava consumer instance.
 */
package com.prinonix.speedtest.activity.main.activity.speed;

public final class SpeedThrowableConsumer implements io.reactivex.functions.Consumer<Object> {
   public static final SpeedThrowableConsumer INSTANCE = new SpeedThrowableConsumer();

   private SpeedThrowableConsumer() {
   }

   @Override
   public final void accept(Object error) throws Exception {
      SpeedFragmentUpdate.consumeError((Throwable)error);
   }
}
