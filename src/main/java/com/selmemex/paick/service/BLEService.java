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
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.selmemex.paick.common.DateFormats;
import com.selmemex.paick.util.WristbandPacketCodec;

import java.util.UUID;

public class BLEService extends Service {
	
	    String logTag=  "BLEService";
      
	    // 0: disconnected, 1: connecting, 2: connected
	    int connectionState = 0;
	    BluetoothGatt bluetoothGatt;
	    private String deviceAddress = null;

	    private BluetoothManager bluetoothManager;
	    private BluetoothAdapter bluetoothAdapter;
	    
	    private BluetoothGattCharacteristic findCharacteristic(BluetoothGattService paramBluetoothGattService, UUID paramUUID)
	    {
	      BluetoothGattCharacteristic localBluetoothGattCharacteristic = null;
	      if (paramBluetoothGattService != null)
	      {
	        localBluetoothGattCharacteristic = paramBluetoothGattService.getCharacteristic(paramUUID);
	        if (localBluetoothGattCharacteristic == null)
	          Log.i(logTag, "getBluetoothGattCharacteristic, bluetoothGattServer get characteristic uuid:" + paramUUID + " is null");
	      }
	      else
	      {
	        Log.i(logTag, "mBluetoothGattServer is null");
	      }
	      return localBluetoothGattCharacteristic;
	    }

	    private BluetoothGattService findService(BluetoothGatt paramBluetoothGatt, UUID paramUUID)
	    {
	      BluetoothGattService localBluetoothGattServer = null;
	      if (paramBluetoothGatt != null)
	      {
	        localBluetoothGattServer = paramBluetoothGatt.getService(paramUUID);
	        if (localBluetoothGattServer == null)
	          Log.i(logTag, "getBluetoothGattService, bluetoothgatt get service uuid:" + paramUUID + " is null");
	      }
	      else
	      {
	        Log.i(logTag, "mBluetoothGatt is null");
	      }
	      return localBluetoothGattServer;
	    }

	    void broadcastAction(String paramString)
	    {
	      Intent localIntent = new Intent(paramString);
	      sendBroadcast(localIntent);
	    }

	    void broadcastData(String paramString1, String paramString2, byte[] paramArrayOfByte)
	    {
	      Intent localIntent = new Intent(paramString1);
	      localIntent.putExtra(paramString2, paramArrayOfByte);
	      sendBroadcast(localIntent);
	    }

	    void broadcastRssi(int paramInt)
	    {
	      Intent localIntent = new Intent("com.selmemex.halo.bluetooth.le.READ_REMOVE_RSSI");
	      localIntent.putExtra("KEY_RSSI_VALUE", paramInt);
	      sendBroadcast(localIntent);
	    }

	    public int getConnectionState()
	    {
	      return this.connectionState;
	    }

	    public void setLostMode(byte type)
	    {
	    	byte[] arrayOfByte = {type};
	        Log.i(logTag, "************************************************type = "+type);
	        if (arrayOfByte != null)
	        {
	          writeCharacteristicValue(this.bluetoothGatt, DateFormats.LOST_MODE_SERVICE_UUID, DateFormats.LOST_MODE_CHARACTERISTIC_UUID, arrayOfByte);
	          System.out.println("set lost mode");
	        }
	    }
	    
	    private final BluetoothGattCallback gattCallback = new BLEGattCallback(this);

	    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BLEScanCallback(this);
	    
	  private final IBinder binder = new BLELocalBinder(this);
	  
	  public void enableNotification(BluetoothGatt paramBluetoothGatt,
			  UUID paramUUID1, UUID paramUUID2, UUID paramUUID3){
		  
		  BluetoothGattService localBluetoothGattServer = findService(paramBluetoothGatt, paramUUID1);
		  BluetoothGattCharacteristic localBluetoothGattCharacteristic = findCharacteristic(localBluetoothGattServer, paramUUID2);
		  if ((paramBluetoothGatt != null) && (localBluetoothGattCharacteristic != null)){
			  
			  paramBluetoothGatt.setCharacteristicNotification(localBluetoothGattCharacteristic, true);
			  BluetoothGattDescriptor localBluetoothGattDescriptor = localBluetoothGattCharacteristic.getDescriptor(paramUUID3);
			  if (localBluetoothGattDescriptor != null){
				  localBluetoothGattDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				  paramBluetoothGatt.writeDescriptor(localBluetoothGattDescriptor);
			  }	
		  }
		  else if (paramBluetoothGatt == null) 
	      {
	        Log.i(logTag, "mBluetoothGatt is null");
	      } 
		  else if (localBluetoothGattCharacteristic == null)
	      {
	        Log.i(logTag, "mBluetoothGattCharacteristic is null");
	      }  
	  }
	  
	  public synchronized  void writeGattCharacteristic(BluetoothGatt paramBluetoothGatt, UUID paramUUID1, UUID paramUUID2, byte[] paramArrayOfByte){
		  
	    BluetoothGattService localBluetoothGattService = findService(paramBluetoothGatt, paramUUID1);
	    BluetoothGattCharacteristic localBluetoothGattCharacteristic = findCharacteristic(localBluetoothGattService, paramUUID2);
	    if ((paramBluetoothGatt != null) && (localBluetoothGattCharacteristic != null)){	    	
	      localBluetoothGattCharacteristic.setValue(paramArrayOfByte);
	      localBluetoothGattCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
	      paramBluetoothGatt.writeCharacteristic(localBluetoothGattCharacteristic);
	    }
	    else if (paramBluetoothGatt == null) 
	      {
	        Log.i(logTag, "mBluetoothGatt is null");
	      } else if (localBluetoothGattCharacteristic == null)
	      {
	        Log.i(logTag, "mBluetoothGattCharacteristic is null");
	      }  	  
	  }
	  
	  public  void writeDateTime(Context paramContext){
		  byte[] arrayOfByte = WristbandPacketCodec.buildStepGoalPacket(paramContext);
		  writeGattCharacteristic(bluetoothGatt , DateFormats.SERVICE_UUID, DateFormats.WRITE_CHARACTERISTIC_UUID, arrayOfByte);

	  }
	  
	  public  void writeStringSetting(Context context ,String language){
		  if (language != null) {
			  byte [] arrayOfByte = WristbandPacketCodec.buildResetPacket(context, language);
			  if (arrayOfByte != null) {
				  writeGattCharacteristic(bluetoothGatt, DateFormats.SERVICE_UUID, DateFormats.WRITE_CHARACTERISTIC_UUID, arrayOfByte);
			  }
		  }
		  
	  }
	  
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
			return super.onUnbind(intent);
		}
	  
	  public boolean initialize(){
		  if (bluetoothManager == null)
		    {
		      bluetoothManager = (BluetoothManager)getSystemService("bluetooth");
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
	  
	  public boolean connect(String address, boolean paramBoolean){
		  
		  if ((bluetoothAdapter == null) || (address == null)){
		      Log.w(logTag, "BluetoothAdapter not initialized or unspecified address.");
		      return false;
		   }
		    
		    BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
		    if (device == null){
		      Log.w(logTag, "Device not found.  Unable to connect.");
		      return false;
		    }
		    
		    closeGatt(); // an earlier client is released before a new one replaces it
		    bluetoothGatt = device.connectGatt(this, false, gattCallback);
		    Log.d(logTag, "Trying to create a new connection.");
		    this.deviceAddress = address;
		    connectionState  = 1;
		    return true;
	  }

	  public void writeUserProfile()
	  {
	    byte[] arrayOfByte = WristbandPacketCodec.buildTimeSyncPacket();
	    writeGattCharacteristic(bluetoothGatt , DateFormats.SERVICE_UUID, DateFormats.WRITE_CHARACTERISTIC_UUID, arrayOfByte);
	  }
	  
	  public void writeSensorByte(byte mode){
		  byte[] arrayOfByte = WristbandPacketCodec.buildSetPacket(mode);
		  if (arrayOfByte != null)
		    {
		      writeGattCharacteristic( bluetoothGatt, DateFormats.SERVICE_UUID, DateFormats.WRITE_CHARACTERISTIC_UUID, arrayOfByte);
		    }
	  }
	  
	  public synchronized void readGattCharacteristic(BluetoothGatt paramBluetoothGatt, UUID paramUUID1, UUID paramUUID2){
		BluetoothGattService localBluetoothGattService = null;
	    BluetoothGattCharacteristic localBluetoothGattCharacteristic = null;
	    localBluetoothGattService = findService(paramBluetoothGatt, paramUUID1);
	    localBluetoothGattCharacteristic = findCharacteristic(localBluetoothGattService, paramUUID2);
	    if ((paramBluetoothGatt != null) && (localBluetoothGattCharacteristic != null)){
	      paramBluetoothGatt.readCharacteristic(localBluetoothGattCharacteristic);
	    }else if (paramBluetoothGatt == null){
	        Log.i(logTag, "mBluetoothGatt is null");
	    }
	    else if (localBluetoothGattCharacteristic == null){
	      Log.i(logTag, "mBluetoothGattCharacteristic is null");
	    }  
	    	
	  }
	  
	  public void writeCharacteristicValue(BluetoothGatt paramBluetoothGatt, UUID paramUUID1, UUID paramUUID2, byte[] paramArrayOfByte){
		    BluetoothGattService localBluetoothGattService = null;
		    BluetoothGattCharacteristic localBluetoothGattCharacteristic = null;
		    localBluetoothGattService = findService(paramBluetoothGatt, paramUUID1);
		    localBluetoothGattCharacteristic = findCharacteristic(localBluetoothGattService, paramUUID2);
		    if ((paramBluetoothGatt != null) && (localBluetoothGattCharacteristic != null)){
		    	
		      localBluetoothGattCharacteristic.setValue(paramArrayOfByte);
		      localBluetoothGattCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
		      paramBluetoothGatt.writeCharacteristic(localBluetoothGattCharacteristic);
		    }
		    else if (paramBluetoothGatt == null){
			        Log.i(logTag, "mBluetoothGatt is null");
			  }
		    else if (localBluetoothGattCharacteristic == null){
			      Log.i(logTag, "mBluetoothGattCharacteristic is null");
			  }   
	  }
	  
	  public void writeLanguage(Context context){
		  byte[] arrayOfByte =  WristbandPacketCodec.buildClockPacket(context);
		  writeGattCharacteristic(bluetoothGatt , DateFormats.SERVICE_UUID, DateFormats.WRITE_CHARACTERISTIC_UUID, arrayOfByte);
	  }
	  
	  public void writeSensorSettings(){
		  byte[] arrayOfByte =  WristbandPacketCodec.buildAckPacket();
		  writeGattCharacteristic(bluetoothGatt , DateFormats.SERVICE_UUID, DateFormats.WRITE_CHARACTERISTIC_UUID, arrayOfByte);
	  }
	  
	  public void writeLostModeFlag(byte type){
		  byte[] arrayOfByte =  WristbandPacketCodec.buildLostModePacket( type);
		  if (arrayOfByte != null)
		    {
		      writeGattCharacteristic(bluetoothGatt, DateFormats.SERVICE_UUID, DateFormats.WRITE_CHARACTERISTIC_UUID, arrayOfByte);
		    }
	  }
	   
	
	  @Override
	  public IBinder onBind(Intent paramIntent)
	  {
	    return binder;
	  }

	  @Override
	  public void onCreate()
	  {
		  initialize();
	  }

	  public void closeGatt()
	  {
	    if (bluetoothGatt != null)
	    {
	    	bluetoothGatt.close();
	    	bluetoothGatt = null;
	    }
	  }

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
	    readGattCharacteristic( bluetoothGatt, DateFormats.BATTERY_SERVICE_UUID, DateFormats.BATTERY_LEVEL_UUID);
	  }
	  
	  public void writeActivityGoal(Context context){
		  byte[] activity = WristbandPacketCodec.buildProfilePacket(context);
		  writeGattCharacteristic( bluetoothGatt, DateFormats.SERVICE_UUID, DateFormats.WRITE_CHARACTERISTIC_UUID, activity);
	  }
	  
	  public void writeAlarmSettings(){
		  byte[] arrayOfByte = WristbandPacketCodec.buildDisablePacket();
		  if (arrayOfByte != null){
			  writeGattCharacteristic(bluetoothGatt, DateFormats.SERVICE_UUID, DateFormats.WRITE_CHARACTERISTIC_UUID, arrayOfByte);
		  }
	  }

	public void writeVersionRequest(){
		byte[] arrayOfByte = new byte[20];
		arrayOfByte[0] = 15;
		arrayOfByte[1] = 2;
		arrayOfByte[2] = 1;
		if (arrayOfByte != null) {
			writeGattCharacteristic(bluetoothGatt, DateFormats.SERVICE_UUID, DateFormats.WRITE_CHARACTERISTIC_UUID, arrayOfByte);
		}
	}

	public boolean requestRssi()
	  {
	    if (bluetoothGatt == null) {
	      return false;
	    }
	    return bluetoothGatt.readRemoteRssi();
	  }
	  

	public void writeAlarms(Context context){
		  byte[] arrayOfByte = WristbandPacketCodec.buildSummaryPacket(context);
		  if (arrayOfByte != null){
			  String alarm = "";
			  for (int i = 0; i < arrayOfByte.length; i++) {
				  alarm = alarm + arrayOfByte[i]+"  ";
			  }
			  Log.i("test", "alarm = "+alarm);
			  writeGattCharacteristic(bluetoothGatt, DateFormats.SERVICE_UUID, DateFormats.WRITE_CHARACTERISTIC_UUID, arrayOfByte);
		  }
	  }
	  
	  public void writeIntPair(int i1,int i2){
		  byte[] arrayOfByte = WristbandPacketCodec.buildAlarmPacket(i1,i2);
		  writeGattCharacteristic(bluetoothGatt, DateFormats.SERVICE_UUID, DateFormats.WRITE_CHARACTERISTIC_UUID, arrayOfByte);
	  }
	  
	  public void sendDoubleClick(int time){
		  byte[] arrayOfByte = WristbandPacketCodec.buildSettingPacket(time);
		  if (arrayOfByte != null){
			  writeGattCharacteristic(bluetoothGatt, DateFormats.SERVICE_UUID, DateFormats.WRITE_CHARACTERISTIC_UUID, arrayOfByte);
			  String data = "";
			  for (int i = 0; i < arrayOfByte.length; i++) {
				  data = data + arrayOfByte[i]+"  ";
			}
			Log.i("test", "double click = "+data);
		}
	}
	  
	  public void stopLock(){
		  scanDevices(false);
		  disconnectGatt();
	  }

	  public void enableBoundNotifications()
	  {
	    enableNotification(bluetoothGatt , DateFormats.SERVICE_UUID, DateFormats.NOTIFY_CHARACTERISTIC_UUID, DateFormats.NOTIFY_DESCRIPTOR_UUID);
	  }
	  
	  public void writeFinishSync(){
		  byte[] arrayOfByte = new byte[20];
		  arrayOfByte[0] = 0x71;
		  if (arrayOfByte != null) {
			writeGattCharacteristic(bluetoothGatt, DateFormats.SERVICE_UUID, DateFormats.WRITE_CHARACTERISTIC_UUID, arrayOfByte);
		  }
	  }
	  
	  public void writeTargetValue()
	  {
	    byte[] arrayOfByte = WristbandPacketCodec.buildRequestPacket();
	    if (arrayOfByte != null){
	    	writeGattCharacteristic(bluetoothGatt, DateFormats.SERVICE_UUID, DateFormats.WRITE_CHARACTERISTIC_UUID, arrayOfByte);
	    }
	  }
}
