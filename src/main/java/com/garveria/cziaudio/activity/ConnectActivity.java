/*
 * Lists Bluetooth devices whose names contain HM10, MP10E or GL10 and lets the user pick one to
 * open or connect. onCreate builds the views in initViews, which registers discoveryReceiver and
 * schedules toggleDiscovery one second later on a Handler. toggleDiscovery starts discovery,
 * clears devices and, 500 ms later, adds matching bonded devices, while the receiver adds matching
 * unbonded ones as ACTION_FOUND broadcasts arrive. The devices list is shared by the receiver, the
 * delayed fill, the adapter and the click handlers, and each change to it is followed by
 * notifyDataSetChanged. onDestroy stops discovery, unregisters the receiver and drops pending
 * Handler work.
 */
package com.garveria.cziaudio.activity;

import androidx.core.app.ActivityCompat;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garveria.audio.R;
import com.garveria.cziaudio.BaseActivity;
import com.garveria.cziaudio.bean.Constant;
import com.garveria.cziaudio.bean.MessageEvent;

import app.adapter.BluetoothDeviceAdapter;
import app.audio.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ConnectActivity extends BaseActivity {

  /**
   * Intent extra key under which the chosen device's address is passed to MicActivity or
   * LightActivity.
   */
  public static String DEVICE_ADDRESS_KEY = "device_address";
  /**
   * Backing list of deviceAdapter, so it is cleared and filled in place rather than replaced.
   */
  public List<BluetoothDevice> devices = new ArrayList<>();
  public BluetoothAdapter bluetoothAdapter;
  public BluetoothDeviceAdapter deviceAdapter;
  public Button searchButton;
  public Button unbindButton;

  public RelativeLayout searchLayout;
  public RelativeLayout noneLayout;
  public LinearLayout showLayout;
  public Handler handler;
  /**
   * Posted once from initViews after 1000 ms; because discovery is not running yet, that first
   * toggle starts a scan.
   */
  public Runnable discoveryRunnable = new Runnable() {
    @Override public void run() {
      toggleDiscovery();
    }
  };

  public ImageView pulseRing1;
  public ImageView pulseRing2;
  public ImageView pulseRing3;
  public ImageView pulseRing4;
  public ImageView backButton;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_connect);
    setTitle(R.string.equipment_list);
    initViews();

    // 检查位置权限
    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
      ToastUtils.showToast(this, getString(R.string.allow_location));
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, 1);
    }
    // The unbind-all button is offered only when Constant.userLevel is 3 or more.
    if (Constant.userLevel >= 3){
      unbindButton.setVisibility(View.VISIBLE);
    }else {
      unbindButton.setVisibility(View.GONE);
    }
  }

  /**
   * Acts as a start/stop switch: the adapter's own discovering state decides the branch, and the
   * button label is set to the action the next press will take.
   */
  public final void toggleDiscovery() {
    if (bluetoothAdapter.isDiscovering()) {
      bluetoothAdapter.cancelDiscovery();
      searchButton.setText(R.string.scan);
    } else {
      bluetoothAdapter.startDiscovery();
      searchButton.setText(R.string.cancel_scan);
      // Starting a scan empties the list first, so results from an earlier scan are not kept.
      devices.clear();
      deviceAdapter.notifyDataSetChanged();
      noneLayout.setVisibility(View.GONE);
      // After 500 ms, bonded devices with a matching name are added; discoveryReceiver skips
      // bonded devices, so they reach the list only through this path.
      handler.postDelayed(new Runnable() {
        @Override public void run() {
          Set<BluetoothDevice> set=bluetoothAdapter.getBondedDevices();
          if (set.size()>0){
            Iterator<BluetoothDevice> iterator= set.iterator();
            while (iterator.hasNext()){
              BluetoothDevice device= iterator.next();
              String name=device.getName();
              if (name != null && (name.contains("HM10") || name.contains("MP10E") || name.contains("GL10"))){
                devices.add(device);
                deviceAdapter.notifyDataSetChanged();
              }
            }
          }

          // An empty list keeps the searching view up; otherwise the list view replaces it.
          if (devices.size() == 0) {
            searchLayout.setVisibility(View.VISIBLE);
            showLayout.setVisibility(View.GONE);
          } else {
            searchLayout.setVisibility(View.GONE);
            showLayout.setVisibility(View.VISIBLE);
          }
        }
      },500);
    }
  }

  /**
   * Removes the bond of every bonded device, whatever its name; the caller clears the shown list
   * afterwards.
   */
  public void unbindAllDevices(){
    if (bluetoothAdapter!=null){
      Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
      for (BluetoothDevice bondedDevice : bondedDevices) {
        unpairDevice(bondedDevice);
      }
    }
  }

  public final void unpairDevice(BluetoothDevice device){
    try {

      // removeBond is looked up and called through reflection; any exception it throws is caught
      // and ignored, so that device simply stays bonded.
      Method m = device.getClass().
              getMethod("removeBond", (Class[]) null);

      m.invoke(device, (Object[])null);
    } catch(Exception e) {
    }
  }

  /**
   * Because the list removal follows the reflective call inside the same try, the row at position
   * is removed only if removeBond was invoked without throwing.
   */
  public final void removeDeviceAt(BluetoothDevice device,int position) {
    try {
      Method removeBondMethod = BluetoothDevice.class.getMethod("removeBond");
      removeBondMethod.invoke(device);
      devices.remove(position);
      deviceAdapter.notifyDataSetChanged();
    } catch (Exception e) {
    }
  }

  public void initViews() {
    // Four copies of the same animation are loaded so each ring can have its own start offset.
    Animation pulseRing1Anim = AnimationUtils.loadAnimation(this, R.anim.scale_alpha);
    Animation pulseRing2Anim = AnimationUtils.loadAnimation(this, R.anim.scale_alpha);
    Animation pulseRing3Anim = AnimationUtils.loadAnimation(this, R.anim.scale_alpha);
    Animation pulseRing4Anim = AnimationUtils.loadAnimation(this, R.anim.scale_alpha);
    pulseRing1 = findViewById(R.id.iv_x1);
    pulseRing2 = findViewById(R.id.iv_x2);
    pulseRing3 = findViewById(R.id.iv_x3);
    pulseRing4 = findViewById(R.id.iv_x4);
    searchLayout = findViewById(R.id.searchRl);
    noneLayout = findViewById(R.id.noneRl);
    showLayout = findViewById(R.id.showLl);
    backButton = findViewById(R.id.back);
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });
    pulseRing1.startAnimation(pulseRing1Anim);
    // Start offsets of 0, 600, 1500 and 2100 ms stagger the rings into a repeating pulse.
    pulseRing2Anim.setStartOffset(600);
    pulseRing2.startAnimation(pulseRing2Anim);
    pulseRing3Anim.setStartOffset(1500);
    pulseRing3.startAnimation(pulseRing3Anim);
    pulseRing4Anim.setStartOffset(2100);
    pulseRing4.startAnimation(pulseRing4Anim);

    // 设置默认结果为取消
    setResult(RESULT_CANCELED);
    // 初始化设备列表适配器
    deviceAdapter = new BluetoothDeviceAdapter(devices);
    deviceAdapter.setOnDeviceClickListener(new BluetoothDeviceAdapter.OnDeviceClickListener() {
      // Only names containing HM10, MP10E or GL10 are ever added, so getName is not null here.
      // HM10 opens MicActivity and GL10 opens LightActivity, each with the address; any other name
      // is announced through an EventBus BLE_CONNECT_DEVICE event with value 1. Every branch then
      // finishes this screen.
      @Override public void onItemClick(int position) {
        // Discovery is stopped before connecting or leaving the screen.
        bluetoothAdapter.cancelDiscovery();
        String deviceName = devices.get(position).getName();
        String deviceAddress = devices.get(position).getAddress();
        if (deviceName.contains("HM10")) {
          Intent intent = new Intent(ConnectActivity.this, MicActivity.class);
          intent.putExtra(DEVICE_ADDRESS_KEY, deviceAddress);
          startActivity(intent);
        } else if (deviceName.contains("GL10")) {
          Intent intent = new Intent(ConnectActivity.this, LightActivity.class);
          intent.putExtra(DEVICE_ADDRESS_KEY, deviceAddress);
          startActivity(intent);
        } else {
          MessageEvent messageEvent=new MessageEvent();
          messageEvent.setType(Constant.BLE_CONNECT_DEVICE);
          messageEvent.setValue(1);
          messageEvent.setData("address",deviceAddress);
          EventBus.getDefault().post(messageEvent);
        }
        finish();
      }

      // Called by the adapter with a row index; it removes the bond and, on success, the row.
      @Override public void remove(int position) {
        removeDeviceAt(devices.get(position),position);
      }
    });
    RecyclerView recyclerView = findViewById(R.id.bleRV);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(linearLayoutManager);
    recyclerView.setAdapter(deviceAdapter);

    // 注册广播接收者，当找到新设备或搜索完成时接收到广播
    IntentFilter foundFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
    // One receiver handles both the found and the finished broadcasts; discoveryReceiver is a
    // field initializer, so it is already set when this runs.
    registerReceiver(discoveryReceiver, foundFilter);
    foundFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
    registerReceiver(discoveryReceiver, foundFilter);
    // 设置搜索按钮监听事件
    searchButton = findViewById(R.id.searchBtn);
    searchButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        toggleDiscovery();
      }
    });

    unbindButton=findViewById(R.id.unbindBtn);
    unbindButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The list is cleared even if some removeBond calls failed.
        unbindAllDevices();
        devices.clear();
        deviceAdapter.notifyDataSetChanged();
      }
    });

    // 启动定时任务
    bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    handler = new Handler();
    handler.postDelayed(discoveryRunnable, 1000);
  }

  // 创建一个广播接收器来处理蓝牙设备和蓝牙搜索结果的广播事件
  public final BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      // 当搜索到一个新的蓝牙设备时，将其添加到设备列表中
      if (BluetoothDevice.ACTION_FOUND.equals(action)) {
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        // A device is added only when it is unbonded, has a non-null name matching HM10, MP10E or
        // GL10, and is not already listed.
        deviceAdapter.notifyDataSetChanged();
        if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
          if (device.getName() != null && devices.contains(device) == false && (device.getName().contains("HM10") || device.getName().contains("MP10E") || device.getName().contains("GL10"))) {
            devices.add(device);
            deviceAdapter.notifyDataSetChanged();
          }

          if (devices.size() == 0) {
            searchLayout.setVisibility(View.VISIBLE);
            showLayout.setVisibility(View.GONE);
          } else {
            searchLayout.setVisibility(View.GONE);
            showLayout.setVisibility(View.VISIBLE);
          }
        }
      } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
        // 当搜索完成时，将搜索按钮的文本设置为 "扫描"
        searchButton.setText(R.string.scan);

        // 如果没有搜索到任何设备，则显示空布局
        if (devices.size() == 0) {
          // When a scan ends with no devices, both the searching view and the list are hidden and
          // the empty view is shown.
          showLayout.setVisibility(View.GONE);
          searchLayout.setVisibility(View.GONE);
          noneLayout.setVisibility(View.VISIBLE);
        } else {
          showLayout.setVisibility(View.VISIBLE);
          searchLayout.setVisibility(View.GONE);
          noneLayout.setVisibility(View.GONE);
        }
      }
    }
  };

  @Override public void onDestroy() {
    super.onDestroy();
    // 清除动画效果
    pulseRing1.clearAnimation();
    pulseRing2.clearAnimation();
    pulseRing3.clearAnimation();
    pulseRing4.clearAnimation();

    // 取消搜索
    if (bluetoothAdapter != null) {
      // Discovery is a system-wide operation, so it is cancelled here rather than left running
      // after the screen closes.
      bluetoothAdapter.cancelDiscovery();
      searchButton.setText(R.string.scan);
    }
    // 取消注册广播接收器
    unregisterReceiver(discoveryReceiver);
    // The delayed list fill and discovery start do not run after the screen is gone.
    handler.removeCallbacksAndMessages(null);
  }
}
