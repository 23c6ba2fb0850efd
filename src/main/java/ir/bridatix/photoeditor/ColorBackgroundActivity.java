/*
 * Shows a color picker fragment and returns the chosen color to the caller as the "color" extra
 * with RESULT_OK.
 */
package ir.bridatix.photoeditor;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import ir.bridatix.photoeditor.Fragments.FragmentColorPicker;

public class ColorBackgroundActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_background);
        // The picker's callback finishes the activity right after setting the result, so one pick
        // ends this screen.
        FragmentColorPicker makeSelectBackgroundFr = new FragmentColorPicker(color -> {
            Intent data = new Intent();
            data.putExtra("color",color);
            setResult(RESULT_OK,data);
            finish();
        });
        getSupportFragmentManager().beginTransaction().replace(R.id.frame, makeSelectBackgroundFr, "").commit();

    }
}
