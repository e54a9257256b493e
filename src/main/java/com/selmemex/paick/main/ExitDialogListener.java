/*
 * Exit dialog choice: which equal to 0 finishes the activity, and 1 moves its task to the
 * background without finishing it. Other values do nothing.
 */
package com.selmemex.paick.main;

import android.content.DialogInterface;

// 退出监听对话框
class ExitDialogListener implements DialogInterface.OnClickListener
{
    MainActivity activity;
    ExitDialogListener(MainActivity launcher)
    {
        this.activity = launcher;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        switch(which)
        {
            case 0:
                activity.finish();
                break;
            case 1:
                activity.moveTaskToBack(false);
                break;
        }
    }
}
