/*
 * Drives Play in-app updates for one activity. The constructor checks right away and starts an
 * IMMEDIATE flow if an update is available and that type is allowed. The activity must forward
 * onActivityResult and onResume. A non-OK result for REQUEST_CODE checks again, so a cancelled
 * update is offered again. onResume restarts a flow that is already in progress.
 */
package com.lanlano.books.saxatsavita;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

public class InAppUpdater
{
    /**
     * Passed when starting the flow and matched in onActivityResult.
     */
    public final int REQUEST_CODE = 100;

    AppCompatActivity parent;

    public InAppUpdater(AppCompatActivity activity)
    {
        parent = activity;
        // Must be assigned before checkUpdate, which dereferences it.
        appUpdateManager = AppUpdateManagerFactory.create(activity);

        checkUpdate();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(requestCode == REQUEST_CODE && resultCode != Activity.RESULT_OK)
        {
            checkUpdate();
        }
    }

    public void onResume()
    {
        appUpdateManager
                .getAppUpdateInfo()
                .addOnSuccessListener(result -> {
                    // This state means an immediate update started earlier is still running.
                    // Restarting the flow returns the user to its screen.
                    if(result.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS)
                    {
                        try
                        {
                            appUpdateManager.startUpdateFlowForResult(result, AppUpdateType.IMMEDIATE, parent, REQUEST_CODE);
                        }
                        catch (IntentSender.SendIntentException e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void checkUpdate()
    {
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(result ->
        {
            if(result.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                    result.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE))
            {
                try
                {
                    appUpdateManager.startUpdateFlowForResult(result, AppUpdateType.IMMEDIATE, parent, REQUEST_CODE);
                }
                catch (IntentSender.SendIntentException e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    AppUpdateManager appUpdateManager;
}
