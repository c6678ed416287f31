/*
 * Shows one image, taken from the "NEWS_URL" extra, in a TouchImageView that can be zoomed up to
 * ten times. Picasso loads it in the background and shows the image_back drawable while loading
 * and if the load fails. Back closes the screen.
 */
package in.elmeno.potolo.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import com.squareup.picasso.Picasso;

import in.elmeno.potolo.R;
import in.elmeno.potolo.utils.TouchImageView;

public class ZoomActivity extends AppCompatActivity {

    TouchImageView imageView;
    private String imageUrl;


    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            imageUrl = extras.getString("NEWS_URL");
        }


        imageView = findViewById(R.id.imageView);
        imageView.setMaxZoom(10f);
        // The same drawable is used as both placeholder and error image, so a failed load looks
        // the same as one still in progress.
        Picasso.with(this).load(imageUrl).placeholder(R.drawable.image_back).error(R.drawable.image_back).into(imageView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Finishing returns to the activity that opened the image, and the key is reported as
            // handled.
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onResume() {
        super.onResume();
    }
}
