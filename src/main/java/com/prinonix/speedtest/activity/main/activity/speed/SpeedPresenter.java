/*
 * Runs the speed screen's network and storage work and reports back through SpeedView. loadServers
 * fetches the server list with Retrofit, and pickNearestServer picks the entry with the smallest
 * distance. startDownloadTest and startUploadTest each send one request and signal the view when
 * it ends, whether it succeeded or not. saveResult stamps the readings with the time and the Wi-Fi
 * local and gateway addresses, stores them in ResultDatabase, then passes the result to
 * mainCallback if one is set, otherwise to the view. Asynchronous callbacks check getView() first.
 */
package com.prinonix.speedtest.activity.main.activity.speed;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import com.prinonix.speedtest.activity.main.ResultListener;
import com.prinonix.speedtest.api.client.ApiClient;
import com.prinonix.speedtest.api.model.ServerAddress;
import com.prinonix.speedtest.data.remote.ApiAddress;
import com.prinonix.speedtest.model.ResultDatabase;
import com.prinonix.speedtest.model.SpeedResult;
import com.prinonix.speedtest.storage.BasePresenter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SpeedPresenter extends BasePresenter<SpeedView> {
   /**
    * Replaced with a new ResultDatabase on each saveResult call.
    */
   ResultDatabase historyRepository;
   /**
    * When non-null, saved results go here instead of to the view.
    */
   private ResultListener mainCallback;
   /**
    * Holds an empty list while a load is in flight, then the response body once a successful
    * response arrives.
    */
   private List<ServerAddress> servers;

   /**
    * Package-private, so outside this package instances come from SpeedPresenterFactory.
    */
   SpeedPresenter() {
   }

   private String getLocalIp(Context context) {
      WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
      // getIpAddress returns the address as an int with its lowest byte first, and formatIpAddress
      // turns it into dotted form.
      return Formatter.formatIpAddress(wifiManager.getConnectionInfo().getIpAddress());
   }

   /**
    * onDownloadRequest fires on both success and failure, so the test sequence always moves on. The
    * view check skips the callback once the view has been detached.
    */
   public void startDownloadTest() {
      ApiClient.getRetrofit().create(ApiAddress.class).requestForDownload().enqueue(new Callback<Object>() {
         @Override
         public void onFailure(Call<Object> call, Throwable t) {
            if (SpeedPresenter.this.getView() != null) {
               SpeedPresenter.this.getView().onDownloadRequest();
            }
         }

         @Override
         public void onResponse(Call<Object> call, Response<Object> response) {
            if (SpeedPresenter.this.getView() != null) {
               SpeedPresenter.this.getView().onDownloadRequest();
            }
         }
      });
   }

   /**
    * Same as the download test: onUploadRequest fires whatever the outcome of the request.
    */
   public void startUploadTest() {
      ApiClient.getRetrofit().create(ApiAddress.class).requestForUpload().enqueue(new Callback<Object>() {
         @Override
         public void onFailure(Call<Object> call, Throwable t) {
            if (SpeedPresenter.this.getView() != null) {
               SpeedPresenter.this.getView().onUploadRequest();
            }
         }

         @Override
         public void onResponse(Call<Object> call, Response<Object> response) {
            if (SpeedPresenter.this.getView() != null) {
               SpeedPresenter.this.getView().onUploadRequest();
            }
         }
      });
   }

   private String getGatewayIp(Context context) {
      WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
      // The DHCP gateway is also an int with its lowest byte first, decoded by intToIp.
      return this.intToIp(wifiManager.getDhcpInfo().gateway);
   }

   public void setMainCallback(ResultListener callback) {
      this.mainCallback = callback;
   }

   public void loadServers(Context context) {
      Call<List<ServerAddress>> addressList = ApiClient.getRetrofit().create(ApiAddress.class).getAddressList();
      // servers is reset before the request and replaced by the response body when it arrives. An
      // HTTP error is reported as a failure. The view check skips the callbacks once the view has
      // been detached.
      this.servers = new ArrayList<>();
      addressList.enqueue(new Callback<List<ServerAddress>>() {
         @Override
         public void onFailure(Call<List<ServerAddress>> call, Throwable t) {
            if (SpeedPresenter.this.getView() != null) {
               SpeedPresenter.this.getView().hideLoading();
               SpeedPresenter.this.getView().showNetworkError();
            }
         }

         @Override
         public void onResponse(Call<List<ServerAddress>> call, Response<List<ServerAddress>> response) {
            if (!response.isSuccessful()) {
               // A null Throwable is passed here, which is fine because onFailure does not read t.
               this.onFailure(call, null);
               return;
            }
            SpeedPresenter.this.servers = response.body();
            if (SpeedPresenter.this.getView() != null) {
               SpeedPresenter.this.getView().showServers(SpeedPresenter.this.servers);
            }
         }
      });
   }

   public void saveResult(Context context, String name, double ping, double download, double upload) {
      SpeedResult result = new SpeedResult();
      // Time is stored as epoch milliseconds.
      result.setTime(Calendar.getInstance().getTime().getTime());
      result.setPing(ping);
      result.setDownload(download);
      result.setUpload(upload);
      result.setName(name + "-" + this.getLocalIp(context) + "-" + this.getGatewayIp(context));
      this.historyRepository = new ResultDatabase(context);
      this.historyRepository.saveResult(result);
      // Results go to mainCallback in preference to the view, so the view only sees them when no
      // callback is set.
      if (this.mainCallback != null) {
         this.mainCallback.onResultReady(result);
      } else {
         this.getView().showResult(result);
      }

   }

   private String intToIp(int address) {
      return String.format("%d.%d.%d.%d", address & 255, address >> 8 & 255, address >> 16 & 255, address >> 24 & 255);
   }

   // Returns host, base URL and full URL of the closest server.
   public String[] pickNearestServer(List<ServerAddress> servers) {
      String[] result = new String[3];
      // A null list returns three null entries.
      if (servers == null) {
         return result;
      } else {
         // Servers with a distance of 10000000 or more are never chosen. A tie keeps the earlier
         // server, because the test is strictly less than.
         int minDistance = 10000000;

         for (ServerAddress server : servers) {
            // A distance that is not a whole number makes parseInt throw NumberFormatException.
            int distance = Integer.parseInt(server.getDistance());
            if (distance < minDistance) {
               String url = server.getUrl().replace(":8080", "");
               // For example, "host:8080/speedtest/upload.php" becomes url
               // "host/speedtest/upload.php", and removing the last path segment gives base
               // "host/speedtest/".
               String baseUrl = url.replace(url.split("/")[url.split("/").length - 1], "");
               result[0] = server.getHost().replace(":8080", "");
               result[1] = baseUrl;
               result[2] = url;
               minDistance = distance;
            }
         }

         return result;
      }
   }
}
