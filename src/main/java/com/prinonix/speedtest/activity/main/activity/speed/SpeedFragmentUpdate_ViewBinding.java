/*
 * Binds the speed fragment's views with ButterKnife. The constructor looks up each view in source
 * and stores it in the matching field of target. Clicks on the start button, history, menu,
 * network-name and more-game views are all routed to target.onClick. unbind clears those fields
 * and listeners again and may run only once per binding. Every lookup is required, so the layout
 * must contain each listed id or construction fails.
 */
package com.prinonix.speedtest.activity.main.activity.speed;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prinonix.speedtest.R;

public class SpeedFragmentUpdate_ViewBinding implements Unbinder {
   /**
    * Doubles as the bound flag: unbind sets it to null, and a second unbind sees null and throws.
    */
   private SpeedFragmentUpdate target;
   /**
    * The five click-source views are kept only so unbind can remove their listeners.
    */
   private View btnStartView;
   private View imHistoryView;
   private View imMenuView;
   private View layoutNetworkNameView;
   private View imgMoreGameView;

   public SpeedFragmentUpdate_ViewBinding(SpeedFragmentUpdate target, View source) {
      this.target = target;
      // findRequiredView throws if source has no view with this id, and puts the description
      // string in the error message. castView then throws if the view is not a Button.
      View view = Utils.findRequiredView(source, R.id.btn_start, "field 'btnStart' and method 'onClick'");
      target.btnStart = Utils.castView(view, R.id.btn_start, "field 'btnStart'", Button.class);
      this.btnStartView = view;
      // DebouncingOnClickListener drops a click that comes straight after another one. All five
      // listeners call the same target.onClick, which has to tell the views apart by v.
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            // This captures the constructor parameter target, not the field, so clearing the field
            // in unbind does not stop this call; only removing the listener does.
            target.onClick(v);
         }
      });
      view = Utils.findRequiredView(source, R.id.img_history, "field 'imHistory' and method 'onClick'");
      target.imHistory = Utils.castView(view, R.id.img_history, "field 'imHistory'", ImageView.class);
      this.imHistoryView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onClick(v);
         }
      });
      view = Utils.findRequiredView(source, R.id.img_menu, "field 'imMenu' and method 'onClick'");
      target.imMenu = Utils.castView(view, R.id.img_menu, "field 'imMenu'", ImageView.class);
      this.imMenuView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onClick(v);
         }
      });
      // Views with no click handler are found and cast in one step and are not kept in this
      // binding.
      target.imgNameWifi = Utils.findRequiredViewAsType(source, R.id.img_name_wifi, "field 'imgNameWifi'", ImageView.class);
      target.imgNeedle = Utils.findRequiredViewAsType(source, R.id.img_needle, "field 'imgNeedle'", ImageView.class);
      target.imgSpeedMeter = Utils.findRequiredViewAsType(source, R.id.img_speed_meter, "field 'imgSpeedMeter'", ImageView.class);
      target.layoutInfoResult = Utils.findRequiredViewAsType(source, R.id.layout_info_result, "field 'layoutInfoResult'", LinearLayout.class);
      view = Utils.findRequiredView(source, R.id.layout_network_name, "field 'layoutNetworkName' and method 'onClick'");
      target.layoutNetworkName = Utils.castView(view, R.id.layout_network_name, "field 'layoutNetworkName'", RelativeLayout.class);
      this.layoutNetworkNameView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onClick(v);
         }
      });
      target.layoutNoSpeedTest = Utils.findRequiredViewAsType(source, R.id.layout_no_speed_test, "field 'layoutNoSpeedTest'", RelativeLayout.class);
      target.layoutTesting = Utils.findRequiredViewAsType(source, R.id.layout_testing, "field 'layoutTesting'", RelativeLayout.class);
      target.layoutTitleDownload = Utils.findRequiredViewAsType(source, R.id.layout_title_download, "field 'layoutTitleDownload'", RelativeLayout.class);
      target.layoutTitlePing = Utils.findRequiredViewAsType(source, R.id.layout_title_ping, "field 'layoutTitlePing'", RelativeLayout.class);
      target.layoutTitleUpload = Utils.findRequiredViewAsType(source, R.id.layout_title_upload, "field 'layoutTitleUpload'", RelativeLayout.class);
      target.layoutWifi = Utils.findRequiredViewAsType(source, R.id.layout_wifi, "field 'layoutWifi'", RelativeLayout.class);
      target.txtDownload = Utils.findRequiredViewAsType(source, R.id.txt_download, "field 'txtDownload'", TextView.class);
      target.txtMbps = Utils.findRequiredViewAsType(source, R.id.txt_mbps, "field 'txtMbps'", TextView.class);
      target.txtNameWifi = Utils.findRequiredViewAsType(source, R.id.txt_name_wifi, "field 'txtNameWifi'", TextView.class);
      target.txtPing = Utils.findRequiredViewAsType(source, R.id.txt_ping, "field 'txtPing'", TextView.class);
      target.txtResultSpeed = Utils.findRequiredViewAsType(source, R.id.txt_result_speed, "field 'txtResultSpeed'", TextView.class);
      target.txtStatusSpeedTest = Utils.findRequiredViewAsType(source, R.id.txt_status_speedtest, "field 'txtStatusSpeedTest'", TextView.class);
      target.txtUpload = Utils.findRequiredViewAsType(source, R.id.txt_upload, "field 'txtUpload'", TextView.class);
      // imgMoregame only gets a listener, with no field in the fragment, which is why unbind
      // clears no fragment field for it.
      view = Utils.findRequiredView(source, R.id.imgMoregame, "method 'onClick'");
      this.imgMoreGameView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onClick(v);
         }
      });
   }

   @Override
   public void unbind() {
      // Reading the field into a local lets the method null the field first and still clear the
      // fragment through the local.
      SpeedFragmentUpdate target = this.target;
      if (target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         // Nulling the fragment's view fields leaves no stale references to views once unbind has
         // run.
         target.btnStart = null;
         target.imHistory = null;
         target.imMenu = null;
         target.imgNameWifi = null;
         target.imgNeedle = null;
         target.imgSpeedMeter = null;
         target.layoutInfoResult = null;
         target.layoutNetworkName = null;
         target.layoutNoSpeedTest = null;
         target.layoutTesting = null;
         target.layoutTitleDownload = null;
         target.layoutTitlePing = null;
         target.layoutTitleUpload = null;
         target.layoutWifi = null;
         target.txtDownload = null;
         target.txtMbps = null;
         target.txtNameWifi = null;
         target.txtPing = null;
         target.txtResultSpeed = null;
         target.txtStatusSpeedTest = null;
         target.txtUpload = null;
         // Removing each listener stops these views from calling back into the fragment through
         // the captured target.
         this.btnStartView.setOnClickListener(null);
         this.btnStartView = null;
         this.imHistoryView.setOnClickListener(null);
         this.imHistoryView = null;
         this.imMenuView.setOnClickListener(null);
         this.imMenuView = null;
         this.layoutNetworkNameView.setOnClickListener(null);
         this.layoutNetworkNameView = null;
         this.imgMoreGameView.setOnClickListener(null);
         this.imgMoreGameView = null;
      }
   }
}
