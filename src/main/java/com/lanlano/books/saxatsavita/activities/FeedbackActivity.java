/*
 * Shows a feedback screen with a fixed address, a version line and a send button. The version line
 * is built from the app's own package info, read once in onCreate. The button builds an
 * ACTION_SEND email to one fixed recipient and opens it through the system chooser. The subject
 * carries the version name when package info was found.
 */
package com.lanlano.books.saxatsavita.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanlano.books.saxatsavita.CustomTextView;
import com.lanlano.books.saxatsavita.R;

public class FeedbackActivity extends ParentActivity {
    private PackageInfo m_packageInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feedback);

        // Address
        CustomTextView customTextView = findViewById(R.id.textView_Address);
        customTextView.setText("<b><dq>Example Centre</dq></b>,<br>Example Village, Example Street<br><b>જિલ્લો :</b> Example District<br><b>તાલુકો :</b> Example Taluka<br><b>પિન :</b> 000000");

        try {
            // Looks up this app's own package. If the lookup throws NameNotFoundException, the
            // trace is printed and m_packageInfo stays null.
            m_packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        TextView textView = findViewById(R.id.textView_Version);
        // The version_info format receives the Gujarati book name, the version code and the
        // version name.
        textView.setText(getString(R.string.version_info, getString(R.string.bookname_gujarati), m_packageInfo.versionCode, m_packageInfo.versionName));

        Button button = findViewById(R.id.btnSendFeedback);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentEmail = new Intent(Intent.ACTION_SEND);
                // The MIME type decides which apps the chooser offers.
                intentEmail.setType("text/html");
                String description = "[અભિપ્રાય]";
                // The version tag is added only when the package lookup in onCreate succeeded;
                // otherwise the subject is the bare tag.
                if (m_packageInfo != null) {
                    description = "[અભિપ્રાય][version:" + m_packageInfo.versionName + "]વિષય: ";
                }

                intentEmail.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                intentEmail.putExtra(Intent.EXTRA_SUBJECT, description);
                intentEmail.putExtra(Intent.EXTRA_TEXT, "મારો અભિપ્રાય : ");

                startActivity(Intent.createChooser(intentEmail, "Send feedback to Example Developer"));
            }
        });
    }
}
