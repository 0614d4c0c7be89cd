/*
 * Callbacks SpeedPresenter uses to drive the speed screen: the server list or a network error
 * after loading, the saved result, and a signal after each download or upload request.
 */
package com.prinonix.speedtest.activity.main.activity.speed;

import com.prinonix.speedtest.api.model.ServerAddress;
import com.prinonix.speedtest.model.SpeedResult;
import com.prinonix.speedtest.storage.MvpView;

import java.util.List;

public interface SpeedView extends MvpView {
   void showSpeed(double speed);

   void showResult(SpeedResult result);

   void showServers(List<ServerAddress> servers);

   void hideLoading();

   void showNetworkError();

   void onDownloadRequest();

   void onUploadRequest();

   void onPingFinished();

   void onDownloadFinished();

   void onUploadFinished();
}
