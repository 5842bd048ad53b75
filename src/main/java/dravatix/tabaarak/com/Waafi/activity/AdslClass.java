/*
 * Screen that only inflates adsl_layout in onCreate; it holds no state and no handlers of its own,
 * so what it shows comes entirely from that layout.
 */
package dravatix.tabaarak.com.Waafi.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import dravatix.tabaarak.com.Waafi.R;

public class AdslClass extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adsl_layout);

    }
}
