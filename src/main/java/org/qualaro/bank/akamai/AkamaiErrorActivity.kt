package org.qualaro.bank.akamai

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.dorrifen.banking.commons.http.akamai.AkamaiError
import org.banksa.bank.R

/** Tells the customer that a request was blocked, with the reference the block gave; Close ends it. */
class AkamaiErrorActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_akamai_error)
        val error = intent.getSerializableExtra("akamai.error.key") as AkamaiError?
        findViewById<TextView>(R.id.akamai_error_reference)!!.text =
            getString(R.string.akamai_error_reference, error?.wbcErrorId ?: "", error?.wbcErrorClient ?: "")
        findViewById<Button>(R.id.akamai_error_close)!!.setOnClickListener { finish() }
    }
}
