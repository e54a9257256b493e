/*
 * Runs a record-saving job off the main thread. For task type 2 the background step passes the
 * list through MetricsCalculator.fillCalories and stores the result with
 * RecordDao.saveDailyRecords. Back on the main thread it then either notifies the handler or
 * empties the list. Other task types do nothing in either step.
 */
package com.selmemex.paick.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.selmemex.paick.db.RecordDao;

import java.util.ArrayList;
import java.util.List;

/**
 * @description type 2 处理并保存记录数据
 */
public class DataLoadTask extends AsyncTask {
	Context context;
	private List dataList = new ArrayList();
	private int taskType = 0;
	/**
	 * Passed unchanged to RecordDao.saveDailyRecords as its third argument.
	 */
	private int flag = -1;
	private int progress = 0;
	private int retryCount = 0;
	private Handler handler = null;
	int maxProgress = 100;

	public DataLoadTask(Context context, List dataList, int flag, ProgressDialog dialog, Handler handler, int taskType) {
		this.dataList = dataList;
		this.context = context;
		this.taskType = taskType;
		this.flag = flag;
		this.handler = handler;
	}

	@Override
	protected Object doInBackground(Object... params) {
		switch (taskType) {
		case 2:
			// The list returned by fillCalories replaces the field, so both the save and the later
			// clear in onPostExecute act on that returned list.
			dataList = MetricsCalculator.fillCalories(context, dataList);
			RecordDao.saveDailyRecords(context, dataList, flag);
			break;

		default:
			break;
		}
		return null;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Object result) {
		// Runs on the main thread only after doInBackground has returned, so message 15 is sent
		// only once the save call has finished. Without a handler, the list is cleared instead.
		if (taskType == 2) {
			if(handler != null)
				handler.sendEmptyMessage(15);
			else
				dataList.clear();
		}
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		super.onProgressUpdate(values);
	}

}
