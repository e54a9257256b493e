/*
 * Bound Android service that owns the single BluetoothGatt client for one wristband and turns
 * client commands into GATT writes and reads. Most commands build a packet with
 * WristbandPacketCodec and send it through writeGattCharacteristic to the main write
 * characteristic, while battery level and RSSI are read. Replies arrive asynchronously in
 * BLEGattCallback, which updates connectionState and bluetoothGatt and rebroadcasts results as
 * intents; scan hits go out the same way through BLEScanCallback. The expected order is initialize
 * (run from onCreate), connect, wait for the services-discovered broadcast, enable notifications,
 * then send commands. Each command looks up its service and characteristic on the current client
 * and only logs when either is missing.
 */
package com.selmemex.paick.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.selmemex.paick.common.Constants;
import com.selmemex.paick.util.WristbandPacketCodec;

import java.util.UUID;

public class BLEService extends Service {
	
	    /**
	     * Package-visible because BLEGattCallback logs under the same tag.
	     */
	    String logTag=  "BLEService";
      
	    /**
	     * Starts disconnected, becomes connecting in connect, and is then set to connected or
	     * disconnected by BLEGattCallback.
	     */
	    int connectionState = BluetoothProfile.STATE_DISCONNECTED;
	    /**
	     * Current GATT client, replaced by connect and set to null by closeGatt; methods read it
	     * at call time, so a command after a disconnect finds it null and only logs.
	     */
	    BluetoothGatt bluetoothGatt;
	    private String deviceAddress = null;

	    private BluetoothManager bluetoothManager;
	    private BluetoothAdapter bluetoothAdapter;
	    
	    /**
	     * Returns null when the service is null or lacks the characteristic, logging which case
	     * occurred, so a missing service never throws further down the lookup chain.
	     */
	    private BluetoothGattCharacteristic findCharacteristic(BluetoothGattService service, UUID characteristicUuid)
	    {
	      BluetoothGattCharacteristic characteristic = null;
	      if (service != null)
	      {
	        characteristic = service.getCharacteristic(characteristicUuid);
	        if (characteristic == null)
	          Log.i(logTag, "getBluetoothGattCharacteristic, bluetoothGattServer get characteristic uuid:" + characteristicUuid + " is null");
	      }
	      else
	      {
	        Log.i(logTag, "mBluetoothGattServer is null");
	      }
	      return characteristic;
	    }

	    /**
	     * A null gatt and an unknown service UUID both give null, which findCharacteristic then
	     * passes through.
	     */
	    private BluetoothGattService findService(BluetoothGatt gatt, UUID serviceUuid)
	    {
	      BluetoothGattService service = null;
	      if (gatt != null)
	      {
	        service = gatt.getService(serviceUuid);
	        if (service == null)
	          Log.i(logTag, "getBluetoothGattService, bluetoothgatt get service uuid:" + serviceUuid + " is null");
	      }
	      else
	      {
	        Log.i(logTag, "mBluetoothGatt is null");
	      }
	      return service;
	    }

	    void broadcastAction(String action)
	    {
	      Intent intent = new Intent(action);
	      sendBroadcast(intent);
	    }

	    void broadcastData(String action, String extraName, byte[] data)
	    {
	      Intent intent = new Intent(action);
	      intent.putExtra(extraName, data);
	      sendBroadcast(intent);
	    }

	    /**
	     * BLEGattCallback calls this from onReadRemoteRssi, the answer to requestRssi; the value
	     * goes under KEY_RSSI_VALUE.
	     */
	    void broadcastRssi(int rssi)
	    {
	      Intent intent = new Intent("com.selmemex.halo.bluetooth.le.READ_REMOVE_RSSI");
	      intent.putExtra("KEY_RSSI_VALUE", rssi);
	      sendBroadcast(intent);
	    }

	    public int getConnectionState()
	    {
	      return this.connectionState;
	    }

	    /**
	     * Sends the single byte as the whole value to the separate lost-mode service, unlike
	     * writeLostModeFlag, which wraps the flag in a codec packet for the main write
	     * characteristic.
	     */
	    public void setLostMode(byte type)
	    {
	    	byte[] packet = {type};
	        Log.i(logTag, "************************************************type = "+type);
	        if (packet != null)
	        {
	          writeCharacteristicValue(this.bluetoothGatt, Constants.LOST_MODE_SERVICE_UUID, Constants.LOST_MODE_CHARACTERISTIC_UUID, packet);
	          System.out.println("set lost mode");
	        }
	    }
	    
	    /**
	     * One callback instance serves every connect, and it reaches back into this service's
	     * fields.
	     */
	    private final BluetoothGattCallback gattCallback = new BLEGattCallback(this);

	    /**
	     * The same instance must be passed to startLeScan and stopLeScan, because stopping matches
	     * the scan by callback reference.
	     */
	    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BLEScanCallback(this);
	    
	  private final IBinder binder = new BLELocalBinder(this);
	  
	  /**
	   * Enabling takes two steps: setCharacteristicNotification turns on delivery on the phone
	   * side, and writing ENABLE_NOTIFICATION_VALUE to the descriptor tells the band to send;
	   * completion shows up in BLEGattCallback.onDescriptorWrite.
	   */
	  public void enableNotification(BluetoothGatt gatt,
			  UUID serviceUuid, UUID characteristicUuid, UUID descriptorUuid){
		  
		  BluetoothGattService service = findService(gatt, serviceUuid);
		  BluetoothGattCharacteristic characteristic = findCharacteristic(service, characteristicUuid);
		  if ((gatt != null) && (characteristic != null)){
			  
			  gatt.setCharacteristicNotification(characteristic, true);
			  BluetoothGattDescriptor descriptor = characteristic.getDescriptor(descriptorUuid);
			  // Without the descriptor only the local flag is set, and no descriptor-write
			  // broadcast will follow.
			  if (descriptor != null){
				  descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				  gatt.writeDescriptor(descriptor);
			  }	
		  }
		  else if (gatt == null) 
	      {
	        Log.i(logTag, "mBluetoothGatt is null");
	      } 
		  else if (characteristic == null)
	      {
	        Log.i(logTag, "mBluetoothGattCharacteristic is null");
	      }  
	  }
	  
	  /**
	   * Synchronized on the service so two threads cannot interleave setValue and
	   * writeCharacteristic on the same characteristic object.
	   */
	  public synchronized  void writeGattCharacteristic(BluetoothGatt gatt, UUID serviceUuid, UUID characteristicUuid, byte[] value){
		  
	    BluetoothGattService service = findService(gatt, serviceUuid);
	    BluetoothGattCharacteristic characteristic = findCharacteristic(service, characteristicUuid);
	    if ((gatt != null) && (characteristic != null)){	    	
	      characteristic.setValue(value);
	      // Write without response is used, so the band sends no acknowledgement at the GATT
	      // level.
	      characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
	      gatt.writeCharacteristic(characteristic);
	    }
	    else if (gatt == null) 
	      {
	        Log.i(logTag, "mBluetoothGatt is null");
	      } else if (characteristic == null)
	      {
	        Log.i(logTag, "mBluetoothGattCharacteristic is null");
	      }  	  
	  }
	  
	  /**
	   * Like the other write commands below, the codec builds the packet from data reached through
	   * context and the result goes to the main write characteristic.
	   */
	  public  void writeGoal(Context context){
		  byte[] packet = WristbandPacketCodec.buildStepGoalPacket(context);
		  writeGattCharacteristic(bluetoothGatt , Constants.SERVICE_UUID, Constants.WRITE_CHARACTERISTIC_UUID, packet);

	  }
	  
	  /**
	   * A null number sends nothing, and a null packet from the codec is skipped as well.
	   */
	  public  void writeCallAlert(Context context ,String incomingNumber){
		  if (incomingNumber != null) {
			  byte [] packet = WristbandPacketCodec.buildCallAlertPacket(context, incomingNumber);
			  if (packet != null) {
				  writeGattCharacteristic(bluetoothGatt, Constants.SERVICE_UUID, Constants.WRITE_CHARACTERISTIC_UUID, packet);
			  }
		  }
		  
	  }
	  
	  /**
	   * True starts scanning and false stops it; without an adapter, as after a failed initialize,
	   * it only logs.
	   */
	  public  void scanDevices(boolean flag){
		  if (bluetoothAdapter != null) {
			  if (flag) {
				  bluetoothAdapter.startLeScan(mLeScanCallback);
				} else {
				  bluetoothAdapter.stopLeScan(mLeScanCallback);
				}
		  }
		  else {
			  Log.i(logTag, "bluetoothadapter is null");
			}
	  }
	  
      @Override
	  public boolean onUnbind(Intent intent) {
			// After using a given device, you should make sure that
			// BluetoothGatt.close() is called
	      closeGatt();
			// This runs once all clients have unbound, so the connection does not outlive them;
			// the default super result is false, so onRebind is not requested.
			return super.onUnbind(intent);
		}
	  
	  /**
	   * The manager is fetched once and kept, while the adapter is read again on every call; false
	   * leaves the adapter null, so connect refuses and scanDevices only logs.
	   */
	  public boolean initialize(){
		  if (bluetoothManager == null)
		    {
		      bluetoothManager = (BluetoothManager)getSystemService(Context.BLUETOOTH_SERVICE);
		      if (bluetoothManager == null)
		      {
		        Log.e(logTag, "Unable to initialize BluetoothManager.");
		        return false;
		      }
		    }

		    bluetoothAdapter = this.bluetoothManager.getAdapter();
		    if (bluetoothAdapter == null)
		    {
		      Log.e(logTag, "Unable to obtain a BluetoothAdapter.");
		      return false;
		    }
		    return true;
	  }
	  
	  /**
	   * True means an attempt was started, not that the band is connected; the outcome arrives as
	   * a connected, connect-failed or disconnected broadcast from BLEGattCallback.
	   */
	  public boolean connect(String address, boolean paramBoolean){
		  
		  if ((bluetoothAdapter == null) || (address == null)){
		      Log.w(logTag, "BluetoothAdapter not initialized or unspecified address.");
		      return false;
		   }
		    
		    // A malformed address makes getRemoteDevice throw IllegalArgumentException rather than
		    // return null.
		    BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
		    if (device == null){
		      Log.w(logTag, "Device not found.  Unable to connect.");
		      return false;
		    }
		    
		    closeGatt(); // an earlier client is released before a new one replaces it
		    // autoConnect is false, so this is a direct connection attempt rather than a
		    // background wait for the device.
		    bluetoothGatt = device.connectGatt(this, false, gattCallback);
		    Log.d(logTag, "Trying to create a new connection.");
		    this.deviceAddress = address;
		    // Marks the attempt as in progress; BLEGattCallback later moves it to connected or
		    // disconnected.
		    connectionState  = BluetoothProfile.STATE_CONNECTING;
		    return true;
	  }

	  public void writeDateTime()
	  {
	    byte[] packet = WristbandPacketCodec.buildTimeSyncPacket();
	    writeGattCharacteristic(bluetoothGatt , Constants.SERVICE_UUID, Constants.WRITE_CHARACTERISTIC_UUID, packet);
	  }
	  
	  public void requestSensorValue(byte sensorType){
		  byte[] packet = WristbandPacketCodec.buildSensorRequestPacket(sensorType);
		  if (packet != null)
		    {
		      writeGattCharacteristic( bluetoothGatt, Constants.SERVICE_UUID, Constants.WRITE_CHARACTERISTIC_UUID, packet);
		    }
	  }
	  
	  /**
	   * The result arrives in BLEGattCallback.onCharacteristicRead, which broadcasts it under the
	   * battery action whichever characteristic was read.
	   */
	  public synchronized void readGattCharacteristic(BluetoothGatt gatt, UUID serviceUuid, UUID characteristicUuid){
		BluetoothGattService service = null;
	    BluetoothGattCharacteristic characteristic = null;
	    service = findService(gatt, serviceUuid);
	    characteristic = findCharacteristic(service, characteristicUuid);
	    if ((gatt != null) && (characteristic != null)){
	      gatt.readCharacteristic(characteristic);
	    }else if (gatt == null){
	        Log.i(logTag, "mBluetoothGatt is null");
	    }
	    else if (characteristic == null){
	      Log.i(logTag, "mBluetoothGattCharacteristic is null");
	    }  
	    	
	  }
	  
	  /**
	   * Same lookup and no-response write as writeGattCharacteristic, but without synchronization;
	   * setLostMode uses it for the lost-mode service.
	   */
	  public void writeCharacteristicValue(BluetoothGatt gatt, UUID serviceUuid, UUID characteristicUuid, byte[] value){
		    BluetoothGattService service = null;
		    BluetoothGattCharacteristic characteristic = null;
		    service = findService(gatt, serviceUuid);
		    characteristic = findCharacteristic(service, characteristicUuid);
		    if ((gatt != null) && (characteristic != null)){
		    	
		      characteristic.setValue(value);
		      characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
		      gatt.writeCharacteristic(characteristic);
		    }
		    else if (gatt == null){
			        Log.i(logTag, "mBluetoothGatt is null");
			  }
		    else if (characteristic == null){
			      Log.i(logTag, "mBluetoothGattCharacteristic is null");
			  }   
	  }
	  
	  public void writeDayMode(Context context){
		  byte[] packet =  WristbandPacketCodec.buildDayModePacket(context);
		  writeGattCharacteristic(bluetoothGatt , Constants.SERVICE_UUID, Constants.WRITE_CHARACTERISTIC_UUID, packet);
	  }
	  
	  public void requestActivityCount(){
		  byte[] packet =  WristbandPacketCodec.buildActivityCountPacket();
		  writeGattCharacteristic(bluetoothGatt , Constants.SERVICE_UUID, Constants.WRITE_CHARACTERISTIC_UUID, packet);
	  }
	  
	  public void writeLostModeFlag(byte type){
		  byte[] packet =  WristbandPacketCodec.buildLostModePacket( type);
		  if (packet != null)
		    {
		      writeGattCharacteristic(bluetoothGatt, Constants.SERVICE_UUID, Constants.WRITE_CHARACTERISTIC_UUID, packet);
		    }
	  }
	   
	
	  @Override
	  public IBinder onBind(Intent intent)
	  {
	    return binder;
	  }

	  @Override
	  public void onCreate()
	  {
		  initialize();
	  }

	  /**
	   * Called from connect, onUnbind and the disconnected callback; when the client is already
	   * null it does nothing.
	   */
	  public void closeGatt()
	  {
	    if (bluetoothGatt != null)
	    {
	    	bluetoothGatt.close();
	    	bluetoothGatt = null;
	    }
	  }

	  /**
	   * This only asks the stack to disconnect; the client stays open until the disconnected
	   * callback calls closeGatt.
	   */
	  public void disconnectGatt(){
		  
		    if ((bluetoothAdapter == null) || (bluetoothGatt == null))
		    {
		      Log.w(logTag, "BluetoothAdapter not initialized");
		      return;
		    }
		    System.out.println("mBluetoothGatt = "+bluetoothGatt);
		    System.out.println("mBluetoothAdapter = "+bluetoothAdapter);
		    if (bluetoothGatt != null){
		    	bluetoothGatt.disconnect();	    	
		    }
	  }
	  
	  public void requestBattery(){
	    readGattCharacteristic( bluetoothGatt, Constants.BATTERY_SERVICE_UUID, Constants.BATTERY_LEVEL_UUID);
	  }
	  
	  public void writeProfile(Context context){
		  byte[] activity = WristbandPacketCodec.buildProfilePacket(context);
		  writeGattCharacteristic( bluetoothGatt, Constants.SERVICE_UUID, Constants.WRITE_CHARACTERISTIC_UUID, activity);
	  }
	  
	  public void requestSync(){
		  byte[] packet = WristbandPacketCodec.buildSyncRequestPacket();
		  if (packet != null){
			  writeGattCharacteristic(bluetoothGatt, Constants.SERVICE_UUID, Constants.WRITE_CHARACTERISTIC_UUID, packet);
		  }
	  }

	public void requestRefresh(){
		// Fixed 20-byte packet with only the first three bytes set, the rest left zero.
		byte[] packet = new byte[20];
		packet[0] = 15;
		packet[1] = 2;
		packet[2] = 1;
		if (packet != null) {
			writeGattCharacteristic(bluetoothGatt, Constants.SERVICE_UUID, Constants.WRITE_CHARACTERISTIC_UUID, packet);
		}
	}

	/**
	 * False when there is no client; otherwise the stack's answer to the request, with the value
	 * arriving later through onReadRemoteRssi as a broadcast.
	 */
	public boolean requestRssi()
	  {
	    if (bluetoothGatt == null) {
	      return false;
	    }
	    return bluetoothGatt.readRemoteRssi();
	  }
	  

	/**
	 * Before sending, the packet bytes are logged as signed decimals separated by spaces.
	 */
	public void writeAlarms(Context context){
		  byte[] packet = WristbandPacketCodec.buildAlarmsPacket(context);
		  if (packet != null){
			  String alarm = "";
			  for (int i = 0; i < packet.length; i++) {
				  alarm = alarm + packet[i]+"  ";
			  }
			  Log.i("test", "alarm = "+alarm);
			  writeGattCharacteristic(bluetoothGatt, Constants.SERVICE_UUID, Constants.WRITE_CHARACTERISTIC_UUID, packet);
		  }
	  }
	  
	  public void requestActivityData(int sn,int hour){
		  byte[] packet = WristbandPacketCodec.buildActivityDataPacket(sn,hour);
		  writeGattCharacteristic(bluetoothGatt, Constants.SERVICE_UUID, Constants.WRITE_CHARACTERISTIC_UUID, packet);
	  }
	  
	  public void sendDoubleClick(int time){
		  byte[] packet = WristbandPacketCodec.buildDoubleClickPacket(time);
		  if (packet != null){
			  writeGattCharacteristic(bluetoothGatt, Constants.SERVICE_UUID, Constants.WRITE_CHARACTERISTIC_UUID, packet);
			  String data = "";
			  for (int i = 0; i < packet.length; i++) {
				  data = data + packet[i]+"  ";
			}
			Log.i("test", "double click = "+data);
		}
	}
	  
	  /**
	   * Stops any scan and requests a disconnect; the client itself is closed later by the
	   * disconnected callback.
	   */
	  public void stopLock(){
		  scanDevices(false);
		  disconnectGatt();
	  }

	  /**
	   * Call this after the services-discovered broadcast, since the service lookups return null
	   * until discovery has filled in the client's services.
	   */
	  public void enableBoundNotifications()
	  {
	    enableNotification(bluetoothGatt , Constants.SERVICE_UUID, Constants.NOTIFY_CHARACTERISTIC_UUID, Constants.NOTIFY_DESCRIPTOR_UUID);
	  }
	  
	  public void writeFinishSync(){
		  // Twenty bytes with only the first set; BLEGattCallback logs a finish-sync message when
		  // a write with this first byte succeeds.
		  byte[] packet = new byte[20];
		  packet[0] = 0x71;
		  if (packet != null) {
			writeGattCharacteristic(bluetoothGatt, Constants.SERVICE_UUID, Constants.WRITE_CHARACTERISTIC_UUID, packet);
		  }
	  }
	  
	  public void requestFirmwareVersion()
	  {
	    byte[] packet = WristbandPacketCodec.buildVersionRequestPacket();
	    if (packet != null){
	    	writeGattCharacteristic(bluetoothGatt, Constants.SERVICE_UUID, Constants.WRITE_CHARACTERISTIC_UUID, packet);
	    }
	  }
}
