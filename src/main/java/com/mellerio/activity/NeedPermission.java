/*
 * Holds the user on this screen until storage write permission is granted, then saves a "perm"
 * flag in the "MyPref" preferences so later launches go straight to StartActivity. The Allow
 * button runs permissionCheck, and its result arrives in onRequestPermissionsResult. On a grant
 * that callback enables Start and saves the flag; on a denial it keeps Allow usable and shows a
 * toast. Start opens StartActivity and finishes this screen.
 */
package com.mellerio.activity;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import darezhikomusic.mp3.mp3musicplayer.R;

import java.util.ArrayList;

public class NeedPermission extends Activity implements View.OnClickListener {
    Button btnGivePerms, btnStart;
    SharedPreferences pref;
    /**
     * Request code that links the system callback to this screen's request; results with any other
     * code are ignored.
     */
    private static final int MY_PERMISSIONS_REQUEST = 112;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_perm);
        pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        boolean permissionGranted = pref.getBoolean("perm", false);
        // finish() does not end onCreate, so the button setup below still runs before the activity
        // closes.
        if (permissionGranted) {
            startActivity(new Intent(this, StartActivity.class));
            finish();
        }
        btnGivePerms = (Button) findViewById(R.id.btn_allow);
        btnStart = (Button) findViewById(R.id.btn_start);

        btnGivePerms.setOnClickListener(this);
        btnStart.setOnClickListener(this);

        // Start stays disabled and grey until a granted result arrives.
        btnStart.setTextColor(Color.GRAY);
        btnStart.setEnabled(false);
    }

    void permissionCheck() {
        ArrayList<String> arrPerm = new ArrayList<>();
        // Only storage write access is checked; the list form lets the request carry any number of
        // names.
        if (ActivityCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            arrPerm.add(WRITE_EXTERNAL_STORAGE);
        }
        Log.e("arrPerm", "-->" + arrPerm.size());
        // When the permission is already held, nothing is requested and the granted result is
        // taken at once.
        if (!arrPerm.isEmpty()) {
            String[] permission = new String[arrPerm.size()];
            permission = arrPerm.toArray(permission);
            Log.e("permission", "-->" + permission.length);
            // The system answers asynchronously through onRequestPermissionsResult with this
            // request code.
            ActivityCompat.requestPermissions(this, permission,
                    MY_PERMISSIONS_REQUEST);
        } else {
            onRequestPermissionsResult(MY_PERMISSIONS_REQUEST, new String[] { WRITE_EXTERNAL_STORAGE },
                    new int[] { PackageManager.PERMISSION_GRANTED });
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnGivePerms) {
            permissionCheck();
        } else if (v == btnStart) {
            startActivity(new Intent(this, StartActivity.class));
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0) {
                // A single denial fails the whole request.
                boolean isPermitted = true;
                for (int i = 0; i < grantResults.length; i++)
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED)
                        isPermitted = false;
                // Denied: Allow is re-enabled so the user can try again, and Start stays disabled.
                if (!isPermitted) {
                    btnStart.setEnabled(false);

                    btnGivePerms.setEnabled(true);
                    btnGivePerms
                            .setBackgroundColor(Color
                                    .parseColor("#de5e8c"));


                    btnStart.setTextColor(Color.GRAY);

                    Toast.makeText(this, "Please Allow All Permission",
                            Toast.LENGTH_SHORT).show();

                } else {

                    btnStart.setEnabled(true);
                    btnStart.setTextColor(Color.parseColor("#de5e8c"));
                    btnGivePerms.setEnabled(false);
                    btnGivePerms.setBackgroundColor(Color.GRAY);

                    // commit() writes synchronously, so the flag is stored before this method
                    // returns.
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putBoolean("perm", true);
                    editor.commit();
                }
            }
        }
    }
}
