/*
 * Receives GATT events for the BLEService that created it and turns each into an app-wide intent
 * through the service's broadcastAction, broadcastData and broadcastRssi helpers. Notifications
 * are sorted by their first byte into sensor-type, sensor-data, beacon, binding, version or
 * generic data actions. A successful characteristic read is rebroadcast as is, and most write
 * acknowledgements are only logged. Connection events also update the service's connectionState: a
 * successful connect starts service discovery, a failed connect asks for a disconnect, and a
 * disconnect closes the client and clears the service's bluetoothGatt.
 */
package com.selmemex.paick.service;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import com.selmemex.paick.util.WristbandPacketCodec;

/**
 * 蓝牙GATT连接回调类
 *
 */
class BLEGattCallback extends BluetoothGattCallback {

	/**
	 * Owner service whose fields and broadcast helpers every callback uses; it is fixed at
	 * construction.
	 */
	final BLEService service;
	
	BLEGattCallback(final BLEService service) {
		this.service = service;
	}
	
	  @Override
	  public synchronized void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)
      {
    	  /************* 处理数据 ***************/
        byte[] value = characteristic.getValue();
        // The first byte is read unsigned so it can be compared with values at or above 0x80; read
        // as a signed byte, 0xe0 would be -32 and never match.
        int type = WristbandPacketCodec.toUnsignedByte(value[0]);
        if (type == 0xe0){
        	  Log.i(service.logTag, "*****广播 sensor type");
        	  // All notification actions share one extra key, so receivers tell them apart only by
        	  // action, and the whole packet, type byte included, is passed on.
        	  service.broadcastData("com.selmemex.halo.bluetooth.le.ACTION_RETURN_SENSOR_TYPE", "com.selmemex.halo.le.UPADTEDATA", value);
        }
        else if (type == 0xe1){
        	  Log.i(service.logTag, "*****广播 sensor data");
        	  service.broadcastData("com.selmemex.halo.bluetooth.le.ACTION_RETURN_SENSOR_DATA", "com.selmemex.halo.le.UPADTEDATA", value);
        }
        else if (type == 0xc1){
        	  Log.i(service.logTag, "*****广播 zoon");
        	  service.broadcastData("com.selmemex.halo.bluetooth.le.ACTION_RETURN_BEACON_ZOON", "com.selmemex.halo.le.UPADTEDATA", value);
        }
        else if (type == 0x8f){
        	  Log.i(service.logTag, "*****广播 bound");
        	  service.broadcastData("com.selmemex.halo.bluetooth.le.ACTION_RETURN_BOUND_INFO", "com.selmemex.halo.le.UPADTEDATA", value);
        }
        else if (type == 0xf0){
        	  Log.i(service.logTag, "*****广播数据 version code");
        	  service.broadcastData("com.selmemex.halo.bluetooth.le.ACTION_RETURN_VERSION_RESULT", "com.selmemex.halo.le.UPADTEDATA", value);
        }
        else{
        	Log.i(service.logTag, "*****广播数据  data");
        	// Any type byte not matched above falls through to the generic receive-data action.
        	service.broadcastData("com.selmemex.halo.bluetooth.le.ACTION_RECEIVE_DATA", "com.selmemex.halo.le.UPADTEDATA", characteristic.getValue());
        }
        
 
      }

      @Override
      public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
      { 
            if (status != BluetoothGatt.GATT_SUCCESS) // a failed read carries no level
                return;
            byte[] value = characteristic.getValue();
            Log.i(service.logTag, "value = "+value[0]);
            // The raw value is forwarded under the battery action whatever characteristic was
            // read; only its first byte is logged.
            service.broadcastData("com.selmemex.halo.bluetooth.le.ACTION_RETURN_BATTERY", "com.selmemex.halo.le.UPADTEDATA", value);
      }
      
      @Override
      public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
      {
        // A failed write produces nothing, not even a log line, so callers get no failure signal.
        if (status == BluetoothGatt.GATT_SUCCESS) {
        	System.out.println("GATT_SUCCESS");
        	// The characteristic still holds the packet BLEService set before writing, so its
        	// first byte identifies which command went through.
        	int type = WristbandPacketCodec.toUnsignedByte(characteristic.getValue()[0]);
          	if (type == 1){	
          		Log.i(service.logTag, "write date time success");
			}
			else if (type == 2){
				Log.i(service.logTag, "write day mode success");
			}
			else if (type == 3){
				// This is the only acknowledged type that produces a broadcast; the other types
				// are just logged and unknown ones are ignored.
				service.broadcastAction("com.selmemex.halo.bluetooth.le.ACTION_WRITE_ALARM_SUCCESS");
				System.out.println("ACTION_WRITE_ALARM_SUCCESS");
			}
			else if (type == 0xa){
				Log.i(service.logTag, "write language success");
			}
			else if (type == 0xb){
				Log.i(service.logTag, "write target success");
			}
			else if (type == 0xd){
				Log.i(service.logTag, "write hour success");
			}
			else if (type == 0xc){
				Log.i(service.logTag, "write body success");
			}
			else if (type == 0x13){
				Log.i(service.logTag, "write activity success");
			}
			else if (type == 0x10){
				Log.i(service.logTag, "***********************************************write activity_count success");
			}
			else if (type == 0x60){
				Log.i(service.logTag, "write sensor success");
			}
			else if (type == 0x61){
				Log.i(service.logTag, "write sensor_value success");
			}
          	else if (type == 0xf){
          		Log.i(service.logTag, "write lostmode success");
          	} 
			else if (type == 0x70){
				Log.i(service.logTag, "write version code success");
			}else if (type == 7){
				Log.i(service.logTag, "write double click success");
			} 
			else if (type == 0x71){
				Log.i(service.logTag, "write finish sync success");
			}
			
        }
      }

      @Override
      public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
      {
        // Status and newState are checked separately, because STATE_CONNECTED can arrive with a
        // non-success status, which is treated here as a failed connect.
        if (newState == BluetoothProfile.STATE_CONNECTED)
        {
          if (status == BluetoothGatt.GATT_SUCCESS)
          {
            Log.i(service.logTag, "Connected to GATT server.");
        	service.connectionState = BluetoothProfile.STATE_CONNECTED;
            service.broadcastAction("com.selmemex.halo.bluetooth.le.ACTION_GATT_CONNECTED");
            // Discovery is requested at once and its result arrives in onServicesDiscovered; the
            // log only shows whether the request was accepted.
            Log.i(service.logTag, "Attempting to start service discovery:" + service.bluetoothGatt.discoverServices());
          }
          else
          {
        	service.connectionState = BluetoothProfile.STATE_DISCONNECTED;
        	// Only a disconnect is requested here; disconnectGatt returns early without a log of
        	// failure when the adapter or client is null.
        	service.disconnectGatt();
        	service.broadcastAction("com.selmemex.halo.bluetooth.le.ACTION_GATT_CONNECTED_FAIL");
          }
        }else if (newState == BluetoothProfile.STATE_DISCONNECTED)
        {
          Log.i(service.logTag, "Disconnected from GATT server.");
          service.connectionState = BluetoothProfile.STATE_DISCONNECTED;
          service.broadcastAction("com.selmemex.halo.bluetooth.le.ACTION_GATT_DISCONNECTED");
          // Closing also sets the service's bluetoothGatt to null, so later reads and writes on
          // BLEService only log a null-gatt message until connect runs again.
          service.closeGatt();
        }
      }

      @Override
      public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status)
      {
        if (status == BluetoothGatt.GATT_SUCCESS)
          {
        	// Only success is broadcast; this marks completion of the descriptor write started by
        	// BLEService.enableNotification.
        	service.broadcastAction("com.selmemex.halo.bluetooth.le.WRITE_DESCRIPTOR");
          }
      }

      @Override
      public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status)
      {
    	  // The RSSI is forwarded without checking status, so a failed read still broadcasts
    	  // whatever value the stack supplied.
    	  service.broadcastRssi(rssi);
      }

      @Override
      public void onServicesDiscovered(BluetoothGatt gatt, int status)
      {
        Log.i(service.logTag, "onServicesDiscovered received: " + status);
        // Failed discovery is only logged as a warning and no broadcast follows, so listeners
        // waiting for discovery hear nothing.
        if (status == BluetoothGatt.GATT_SUCCESS){
        	service.broadcastAction("com.selmemex.halo.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        }
        else{
          Log.w(service.logTag, "onServicesDiscovered received: " + status);
        }
      }

}
