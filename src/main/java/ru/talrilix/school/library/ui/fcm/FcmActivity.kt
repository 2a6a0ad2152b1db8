/*
 * Launched with an intent that may carry a "link" string extra; it opens that URI through an app
 * chooser if present and finishes immediately either way.
 */
package ru.talrilix.school.library.ui.fcm

import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

class FcmActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        intent.extras?.getString("link")?.let {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(it))
            startActivity(Intent.createChooser(intent, "Выберите приложение"))
        }

        finish()
    }
}
