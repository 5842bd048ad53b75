/*
 * Starts the AdslClass activity under Robolectric and checks that the first child of its content
 * frame is a TextView reading ADSL.
 */
package dravatix.tabaarak.com.Waafi.activity;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdslClassTest {

    @Test
    public void showsAdslLayout() {
        AdslClass activity = Robolectric.setupActivity(AdslClass.class);
        // android.R.id.content is the frame holding the view given to setContentView, so its first
        // child is the activity's own layout root.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        assertEquals("ADSL", ((TextView) content.getChildAt(0)).getText().toString());
    }
}
