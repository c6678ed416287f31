/*
 * Shows one image, loaded by Picasso from the NEWS_URL extra, together with a banner ad. Tapping
 * the image opens ZoomActivity with the same URL, and the view-all button opens UserActivity with
 * the NEWS_USER extra. The download icon hands the URL to WebUtils.startDownload, and the back
 * icon or back key closes the screen.
 */
package in.elmeno.potolo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import in.elmeno.potolo.R;
import in.elmeno.potolo.util.WebUtils;

public class ImageActivity extends AppCompatActivity {
    /**
     * Both fields stay null when the intent carries no extras, and that null is passed on to the
     * zoom, user and download actions.
     */
    private String newsUrl;
    private String newsUser;
    ImageView imageView;

    private void onZoomClick(View view) {
        Intent intent = new Intent(this, ZoomActivity.class);
        intent.putExtra("NEWS_URL", newsUrl);
        startActivity(intent);
    }

    private void onUserClick(View view) {
        Intent intent = new Intent(this, UserActivity.class);
        intent.putExtra("NEWS_USER", newsUser);
        startActivity(intent);
    }

    private void onDownloadClick(View view) {
        WebUtils.startDownload(this, newsUrl, null, "image/*");
    }

    private void onCloseClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            newsUrl = bundle.getString("NEWS_URL");
            newsUser = bundle.getString("NEWS_USER");
        }
        imageView = this.findViewById(R.id.imageView);
        ImageView download = this.findViewById(R.id.action_download);
        ImageView back = this.findViewById(R.id.action_back);
        Button viewAll = this.findViewById(R.id.action_view_all);
        // The same drawable serves as the placeholder while loading and as the image when loading
        // fails.
        Picasso.with(this).load(newsUrl).placeholder(R.drawable.image_back).error(R.drawable.image_back).into(imageView);
        imageView.setOnClickListener(view -> onZoomClick(view));
        viewAll.setOnClickListener(view -> onUserClick(view));
        download.setOnClickListener(view -> onDownloadClick(view));
        back.setOnClickListener(view -> onCloseClick(view));
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // Each creation of the screen requests a fresh banner ad.
        adView.loadAd(adRequest);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back only finishes this screen; every other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
